/*
 * Closes the export dialog on a tap, without calling the export callback or building any settings.
 */
package com.pellevex.view.dialogs;

import android.view.View;

class CancelClickListener implements View.OnClickListener {

    final ExportDialog3 dialog;

    CancelClickListener(ExportDialog3 dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }

}
