package com.pellevex.view.cloud;

import android.view.View;

import app.cloud.CloudManager;

/**
 * Makes Dropbox the only selected drive.
 */
class DropboxSelectClickListener implements View.OnClickListener {
    final CloudManageDialog owner;

    DropboxSelectClickListener(CloudManageDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // All radio buttons are cleared first so that exactly one drive stays checked.
        owner.clearSelection();
        owner.dropboxRadio.setChecked(true);

        owner.cloudManager.setCloudDrive(CloudManager.ProviderType.DROPBOX);
    }
}
