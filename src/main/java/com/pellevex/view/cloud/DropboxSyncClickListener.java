package com.pellevex.view.cloud;

import android.view.View;

import app.cloud.CloudManager;

/**
 * Makes Dropbox the only selected drive.
 */
class DropboxSyncClickListener implements View.OnClickListener {
    final CloudManageDialog owner;


    DropboxSyncClickListener(CloudManageDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // All switches are cleared first so that exactly one drive switch stays checked.
        owner.uncheckAll();
        owner.dropboxSwitch.setChecked(true);
        owner.cloudManager.setCloudDrive(CloudManager.ProviderType.DROPBOX);
    }
}
