/*
 * Requests a GDRIVE export from the weakly held surface view when it is still alive, and dismisses
 * the export chooser in every case.
 */
package com.pellevex.view.dialogs;

import android.view.View;

import app.cloud.CloudManager;

class ExportGDriveListener implements View.OnClickListener
{
    final ExportDialog2 dialog;

    ExportGDriveListener(ExportDialog2 dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        if(dialog.activityRef != null && dialog.activityRef.get() != null) {
            dialog.activityRef.get().exportToCloud(CloudManager.ProviderType.GDRIVE);
        }
        dialog.dismiss();
    }
}
