/*
 * Asks the surface view behind the export dialog to export to Box while that weakly held view is
 * still alive, and closes the dialog either way.
 */
package com.pellevex.view.dialogs;

import android.view.View;

import app.cloud.CloudManager;

class ExportBoxListener implements View.OnClickListener {

    final ExportDialog2 dialog;

    ExportBoxListener(ExportDialog2 dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        if(dialog.activityRef != null && dialog.activityRef.get() != null) {
            dialog.activityRef.get().exportToCloud(CloudManager.ProviderType.BOX);
        }
        dialog.dismiss();
    }
}
