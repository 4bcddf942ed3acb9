/*
 * Opens the theme dialog's color picker aimed at shape fill, seeded with the custom theme's
 * current fill color.
 */
package com.pellevex.view.dialogs;

import android.view.View;

class FillColorClickListener implements View.OnClickListener {
    final ThemeDialog dialog;

    FillColorClickListener(ThemeDialog themeDialog) {
        this.dialog = themeDialog;
    }

    @Override
    public void onClick(View view) {
        dialog.showColorPicker(dialog.customTheme.getFillColor(), CustomColorDialog.ColorTarget.FILL);
    }
}
