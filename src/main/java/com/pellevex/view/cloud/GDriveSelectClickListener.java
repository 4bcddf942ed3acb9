/*
 * Makes GDRIVE the chosen provider when its radio is clicked. All four radios are cleared first so
 * only this one stays checked, then the choice is stored in the CloudManager.
 */
package com.pellevex.view.cloud;

import android.view.View;

import app.cloud.CloudManager;

class GDriveSelectClickListener implements View.OnClickListener {
	
	final CloudManageDialog owner;
	
	GDriveSelectClickListener(CloudManageDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View view) {
		owner.clearSelection();
		owner.gDriveRadio.setChecked(true);
		owner.cloudManager.setCloudDrive(CloudManager.ProviderType.GDRIVE);
	}
	
}
