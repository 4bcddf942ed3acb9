/*
 * Opens the color picker aimed at the shape stroke, seeded with the custom theme's default color
 * rather than a dedicated stroke color.
 */
package com.pellevex.view.dialogs;

import android.view.View;

class StrokeColorClickListener implements View.OnClickListener {
    final ThemeDialog dialog;

    StrokeColorClickListener(ThemeDialog themeDialog) {
        this.dialog = themeDialog;
    }

    @Override
    public void onClick(View view) {
        dialog.showColorPicker(dialog.customTheme.getDefaultColor(), CustomColorDialog.ColorTarget.STROKE);
    }
}
