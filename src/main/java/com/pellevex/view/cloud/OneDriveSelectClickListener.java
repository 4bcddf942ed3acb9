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
        // All radio buttons are cleared first so that exactly one drive stays checked.
        owner.clearSelection();
        owner.oneDriveRadio.setChecked(true);

        owner.cloudManager.setCloudDrive(CloudManager.ProviderType.ONEDRIVE);
    }
}
