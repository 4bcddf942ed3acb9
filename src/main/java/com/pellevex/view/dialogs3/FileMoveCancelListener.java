/*
 * Closes the owning FileMoveDialog when cancel is tapped; the move listener is not called.
 */
package com.pellevex.view.dialogs3;

import android.view.View;

class FileMoveCancelListener implements View.OnClickListener {
    final FileMoveDialog dialog;
    FileMoveCancelListener(FileMoveDialog dialog) {
        this.dialog = dialog;
    }
    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
