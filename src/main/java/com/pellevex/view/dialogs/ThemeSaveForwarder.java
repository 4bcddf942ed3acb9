/*
 * Passes each theme saved in the ThemeDialog editor back to the chooser's addSavedTheme, using the
 * done flag as its custom argument.
 */
package com.pellevex.view.dialogs;

import app.theme.Theme;

class ThemeSaveForwarder implements ThemeDialog.ThemeChangeListener {

    final ThemeDialog2 dialog;

    ThemeSaveForwarder(ThemeDialog2 dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onThemeChanged(Theme th, boolean done) {
        dialog.addSavedTheme(th, done);
    }
}
