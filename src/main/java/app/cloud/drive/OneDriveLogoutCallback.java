/*
 * When a(Void) runs, it logs and sets owner.client to null; the exception overload leaves client
 * unchanged.
 */
package app.cloud.drive;

import android.util.Log;

class OneDriveLogoutCallback implements b.c.a.b.c<Void> {
	final OneDriveCloudDrive owner;
	
	OneDriveLogoutCallback(OneDriveCloudDrive own){
		owner=own;
	}
	
	@Override
	public void a(Void aVoid) {
		Log.e("OneDriveCloudDrive","logout");
		owner.client=null;
	}
	
	@Override
	public void a(b.c.a.c.b_2 exception) {
	
	}
}
