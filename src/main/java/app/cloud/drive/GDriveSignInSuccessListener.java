/*
 * Completes a Google sign-in started through handleSignInResult. From the signed-in account it
 * builds a Drive client with the full drive scope, stores it in the owner and then notifies the
 * owner's auth listener. The credential and client are built the same way as in restoreSession, so
 * both paths give the same kind of client.
 */
package app.cloud.drive;

import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.drive.Drive;

import java.util.Collections;

class GDriveSignInSuccessListener implements OnSuccessListener<GoogleSignInAccount> {
	final GDriveRestCloudDrive owner;
	
	GDriveSignInSuccessListener(GDriveRestCloudDrive own){
		owner = own;
	}
	@Override
	public void onSuccess(GoogleSignInAccount account) {
		Log.d("GDriveRestCloudDrive", "Signed in as " + account.getEmail());
		
		// Use the authenticated account to sign in to the Drive service.
		GoogleAccountCredential credential =
				GoogleAccountCredential.usingOAuth2(owner.context, Collections.singleton("https://www.googleapis.com/auth/drive"));
		credential.setSelectedAccount(account.getAccount());
		// The client is stored before onAuthSuccess fires, so isConnected is already true inside
		// the listener.
		owner.drive = new Drive.Builder(
				AndroidHttp.newCompatibleTransport(),
				new GsonFactory(),
				credential)
				.setApplicationName("PelleVex")
				.build();
		
		if(owner.listener!=null) owner.listener.onAuthSuccess();
	}
}
