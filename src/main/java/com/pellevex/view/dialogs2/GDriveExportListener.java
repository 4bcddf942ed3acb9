/*
 * Handles the GDRIVE export choice: if the selection dialog's activity is still reachable it
 * starts sharing to that provider, and the dialog closes in every case.
 */
package com.pellevex.view.dialogs2;

import app.cloud.CloudManager;

class GDriveExportListener implements android.view.View.OnClickListener
{
    final ExportSelectionDialog selectionDialog;


    GDriveExportListener(ExportSelectionDialog selectionDialog)
    {
        this.selectionDialog = selectionDialog;
    }


    @Override
    public void onClick(android.view.View view)
    {
        if(selectionDialog.activityRef != null && selectionDialog.activityRef.get() != null)
            selectionDialog.activityRef.get().shareToCloud(CloudManager.ProviderType.GDRIVE);
        selectionDialog.dismiss();
    }
}
