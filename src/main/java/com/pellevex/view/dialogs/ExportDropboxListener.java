/*
 * Requests a DROPBOX export from the weakly held surface view when it still exists, then closes
 * the export chooser regardless.
 */
package com.pellevex.view.dialogs;

import android.view.View;

import app.cloud.CloudManager;

class ExportDropboxListener implements View.OnClickListener {

    final ExportDialog2 dialog;

    ExportDropboxListener(ExportDialog2 dialog) {
        this.dialog = dialog;
    }


    @Override
    public void onClick(View view) {
        if(dialog.activityRef != null && dialog.activityRef.get() != null) {
            dialog.activityRef.get().exportToCloud(CloudManager.ProviderType.DROPBOX);
        }
        dialog.dismiss();
    }
}
