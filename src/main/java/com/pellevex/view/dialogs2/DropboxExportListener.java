/*
 * Handles a tap on the DROPBOX export choice by asking the selection dialog's activity to share to
 * that provider, then dismisses the dialog.
 */
package com.pellevex.view.dialogs2;

import android.view.View;

import app.cloud.CloudManager;

class DropboxExportListener implements android.view.View.OnClickListener
{
    final ExportSelectionDialog selectionDialog;


    DropboxExportListener(ExportSelectionDialog selectionDialog)
    {
        this.selectionDialog = selectionDialog;
    }


    @Override
    public void onClick(View view)
    {
        // The activity is held weakly and may already be gone; the dialog is dismissed either way.
        if(selectionDialog.activityRef != null && selectionDialog.activityRef.get() != null)
            selectionDialog.activityRef.get().shareToCloud(CloudManager.ProviderType.DROPBOX);
        selectionDialog.dismiss();
    }
}
