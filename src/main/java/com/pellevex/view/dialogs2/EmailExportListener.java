/*
 * Handles the email choice in the export selection dialog: if the activity is still alive, it is
 * asked to show its export-to-file dialog, and the selection dialog closes in every case.
 */
package com.pellevex.view.dialogs2;

import android.view.View;

class EmailExportListener implements android.view.View.OnClickListener
{
    final ExportSelectionDialog selectionDialog;


    EmailExportListener(ExportSelectionDialog selectionDialog)
    {
        this.selectionDialog = selectionDialog;
    }

    @Override
    public void onClick(View view)
    {
        if(selectionDialog.activityRef != null && selectionDialog.activityRef.get() != null)
            selectionDialog.activityRef.get().showExportToFileDialog();

        selectionDialog.dismiss();
    }
}
