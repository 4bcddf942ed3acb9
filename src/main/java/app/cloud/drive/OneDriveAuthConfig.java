/*
 * Passes the application to its b.c.a.a.h base. c() returns the two strings below, and b() returns
 * one fixed string.
 */
package app.cloud.drive;

import android.app.Application;

class OneDriveAuthConfig extends b.c.a.a.h {
	final OneDriveCloudDrive owner;
	OneDriveAuthConfig(OneDriveCloudDrive own,Application application) {
		super(application);
		owner=own;
	}
	
	@Override
	public String[] c() {
		return new String[] {"https://graph.microsoft.com/Files.ReadWrite", "offline_access"};
	}
	
	@Override
	public String b() {
		return "YOUR_ONEDRIVE_CLIENT_ID";
	}
	
	
}
