package com.pellevex.view.cloud;

import android.view.View;

import app.cloud.CloudManager;

/**
 * Makes OneDrive the only selected drive.
 */
class OneDriveSelectClickListener implements View.OnClickListener {
    final CloudManageDialog owner;

    OneDriveSelectClickListener(CloudManageDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // All switches are cleared first so that exactly one drive switch stays checked.
        owner.uncheckAll();
        owner.oneDriveSwitch.setChecked(true);

        owner.cloudManager.setCloudDrive(CloudManager.ProviderType.ONEDRIVE);
    }
}
