/*
 * Opens the theme dialog's color picker aimed at text, seeded with the custom theme's current text
 * color.
 */
package com.pellevex.view.dialogs;

import android.view.View;

class TextColorClickListener implements View.OnClickListener {
    final ThemeDialog dialog;
    TextColorClickListener(ThemeDialog themeDialog) {
        this.dialog = themeDialog;
    }
    @Override
    public void onClick(View view) {
        dialog.showColorPicker(dialog.customTheme.getTextColor(), CustomColorDialog.ColorTarget.TEXT);
    }
}
