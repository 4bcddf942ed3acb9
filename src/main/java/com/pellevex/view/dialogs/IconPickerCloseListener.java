/*
 * Closes the icon picker when the toolbar's back arrow is tapped, reporting no selection.
 */
package com.pellevex.view.dialogs;

import android.view.View;

class IconPickerCloseListener implements View.OnClickListener {

    final IconPickerDialog dialog;

    IconPickerCloseListener(IconPickerDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
