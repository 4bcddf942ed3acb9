/*
 * Closes the export dialog without building ShareSettings or calling the export listener.
 */
package com.pellevex.view.dialogs;

import android.view.View;

class ExportCancelClickListener implements View.OnClickListener {
    final ExportDialog dialog;

    ExportCancelClickListener(ExportDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
