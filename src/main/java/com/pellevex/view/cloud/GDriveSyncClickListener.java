/*
 * Handles a tap on the GDRIVE label the same way as its radio. It clears all radios, checks the
 * GDRIVE one and stores GDRIVE as the chosen provider.
 */
package com.pellevex.view.cloud;

import android.view.View;

import app.cloud.CloudManager;

class GDriveSyncClickListener implements View.OnClickListener {
	
	final CloudManageDialog owner;
	
	GDriveSyncClickListener(CloudManageDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View view) {
		owner.clearSelection();
		owner.gDriveRadio.setChecked(true);
    	owner.cloudManager.setCloudDrive(CloudManager.ProviderType.GDRIVE);        					
	}
	
}
