/*
 * Opens the theme dialog's color picker aimed at the background, seeded with the custom theme's
 * current background color so the picker starts there.
 */
package com.pellevex.view.dialogs;

import android.view.View;

class BackgroundColorClickListener implements View.OnClickListener {
    final ThemeDialog dialog;

    BackgroundColorClickListener(ThemeDialog themeDialog) {
        this.dialog = themeDialog;
    }

    @Override
    public void onClick(View view) {
        dialog.showColorPicker(dialog.customTheme.getBackgroundColor(), CustomColorDialog.ColorTarget.BACKGROUND);
    }
}
