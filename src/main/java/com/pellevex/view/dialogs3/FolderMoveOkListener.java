/*
 * On OK, trims the typed name and passes it with the dialog's item to the dialog's listener if one
 * is set. It then dismisses the dialog either way; a blank entry arrives as an empty string.
 */
package com.pellevex.view.dialogs3;

import android.view.View;
import android.widget.EditText;

class FolderMoveOkListener implements View.OnClickListener {
    final FolderMoveDialog dialog;
    final EditText editText;
    FolderMoveOkListener(FolderMoveDialog dialog, EditText editText) {
        this.dialog = dialog;
        this.editText = editText;
    }
    @Override
    public void onClick(View v) {
        String name = editText.getText().toString().trim();
        if (dialog.listener != null) {
            dialog.listener.onMove(dialog.item, name);
        }
        dialog.dismiss();
    }
}
