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
        // All switches are cleared first so that exactly one drive switch stays checked.
        owner.uncheckAll();
        owner.boxSwitch.setChecked(true);
        owner.cloudManager.setCloudDrive(CloudManager.ProviderType.BOX);
    }
}
