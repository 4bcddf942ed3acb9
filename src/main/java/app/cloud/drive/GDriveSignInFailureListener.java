/*
 * Receives a failed Google sign-in task from handleSignInResult. It logs the exception and, if an
 * auth listener is set, passes the exception message prefixed with a fixed text to the owner's
 * listener.
 */
package app.cloud.drive;

import android.support.annotation.NonNull;
import android.util.Log;

import com.google.android.gms.tasks.OnFailureListener;

class GDriveSignInFailureListener implements OnFailureListener {
	final GDriveRestCloudDrive owner;
	
	GDriveSignInFailureListener(GDriveRestCloudDrive own){
		owner = own;
	}
	@Override
	public void onFailure(@NonNull Exception e) {
		Log.e("GDriveRestCloudDrive", "Unable to sign in.", e);
		if (owner.listener != null)
			owner.listener.onAuthFailure("Unable to sign in: " + e.getMessage());
	}
}
