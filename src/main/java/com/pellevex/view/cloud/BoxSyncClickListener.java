package com.pellevex.view.cloud;

import android.view.View;

import app.cloud.CloudManager;

/**
 * Makes Box the only selected drive.
 */
class BoxSyncClickListener implements View.OnClickListener {
    final CloudManageDialog owner;


    BoxSyncClickListener(CloudManageDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // All radio buttons are cleared first so that exactly one drive stays checked.
        owner.clearSelection();
        owner.boxRadio.setChecked(true);
        owner.cloudManager.setCloudDrive(CloudManager.ProviderType.BOX);
    }
}
