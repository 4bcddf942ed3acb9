/*
 * Dismisses the owning FolderMoveDialog when cancel is tapped, so this path never calls onMove.
 */
package com.pellevex.view.dialogs3;

import android.view.View;

class FolderMoveCancelListener implements View.OnClickListener {
    final FolderMoveDialog dialog;
    FolderMoveCancelListener(FolderMoveDialog dialog) {
        this.dialog = dialog;
    }
    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
