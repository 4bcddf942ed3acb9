/*
 * Called when the color dialog finishes; refreshTheme repaints the preview and every swatch from
 * customTheme.
 */
package com.pellevex.view.dialogs;

class ColorPickerCallback implements CustomColorDialog.ColorDialogCallback {
    final ThemeDialog dialog;


    ColorPickerCallback(ThemeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onDone() {
        dialog.refreshTheme();
    }
}
