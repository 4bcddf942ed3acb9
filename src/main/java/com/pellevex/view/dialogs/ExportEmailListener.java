/*
 * Sends the user to the surface view's own export dialog instead of a cloud provider if that view
 * still exists, then closes the chooser.
 */
package com.pellevex.view.dialogs;

import android.view.View;

class ExportEmailListener implements View.OnClickListener {

    final ExportDialog2 dialog;

    ExportEmailListener(ExportDialog2 dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        if(dialog.activityRef != null && dialog.activityRef.get() != null) {
            dialog.activityRef.get().showExportDialog();
        }
        dialog.dismiss();
    }
}
