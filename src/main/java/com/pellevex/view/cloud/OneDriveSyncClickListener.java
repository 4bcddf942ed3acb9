/*
 * Handles a tap on the ONEDRIVE label like a radio selection. It clears all four radios, checks
 * the ONEDRIVE one and stores ONEDRIVE as the CloudManager's chosen provider.
 */
package com.pellevex.view.cloud;

import android.view.View;

import app.cloud.CloudManager;

class OneDriveSyncClickListener implements View.OnClickListener {
	
	final CloudManageDialog owner;
	
	OneDriveSyncClickListener(CloudManageDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View view) {
		owner.clearSelection();
		owner.oneDriveRadio.setChecked(true);
		owner.cloudManager.setCloudDrive(CloudManager.ProviderType.ONEDRIVE);        					
	}
	
}
