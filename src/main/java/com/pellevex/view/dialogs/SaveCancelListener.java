/*
 * Dismisses the save dialog without calling its save listener.
 */
package com.pellevex.view.dialogs;

import android.view.View;

class SaveCancelListener implements View.OnClickListener {

    final FileSaveDialog dialog;

    SaveCancelListener(FileSaveDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
