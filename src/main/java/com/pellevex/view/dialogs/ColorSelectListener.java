/*
 * Reacts to a palette pick by previewing the color on the given view and storing it as the
 * dialog's pending selection; nothing reaches the theme until confirm.
 */
package com.pellevex.view.dialogs;

import android.view.View;

import app.theme.ThemeColor;

import com.pellevex.view.ColorPaletteView;

class ColorSelectListener implements ColorPaletteView.OnColorSelectedListener {
    final CustomColorDialog dialog;
    final View view;

    ColorSelectListener(CustomColorDialog dialog, View view) {
        this.dialog = dialog;
        this.view = view;
    }

    @Override
    public void onColorSelected(ThemeColor item) {
        view.setBackgroundColor(item.toArgb());
        dialog.selectedColor = item;
    }
}
