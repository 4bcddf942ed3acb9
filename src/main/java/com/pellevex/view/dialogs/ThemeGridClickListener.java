/*
 * Opens the theme's color picker seeded with the current grid color and aimed at the GRID slot;
 * ColorPickerCallback then refreshes the swatches.
 */
package com.pellevex.view.dialogs;

import android.view.View;

class ThemeGridClickListener implements View.OnClickListener {
    final ThemeDialog dialog;

    ThemeGridClickListener(ThemeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.showColorPicker(dialog.customTheme.getGridColor(), CustomColorDialog.ColorTarget.GRID);
    }
}
