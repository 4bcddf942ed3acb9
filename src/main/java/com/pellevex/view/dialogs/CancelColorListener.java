/*
 * Closes the color dialog on click without writing the selected color to any theme or calling its
 * callback.
 */
package com.pellevex.view.dialogs;

import android.view.View;

class CancelColorListener implements View.OnClickListener {
    final CustomColorDialog dialog;
    CancelColorListener(CustomColorDialog dialog) {
        this.dialog = dialog;
    }
    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
