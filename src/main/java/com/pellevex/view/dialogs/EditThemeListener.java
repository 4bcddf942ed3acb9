/*
 * Opens the theme editor on the checked theme without copying it; the radio id indexes themeNames,
 * and a name missing from the library falls back to its current theme.
 */
package com.pellevex.view.dialogs;

import android.view.View;
import android.widget.RadioGroup;

import app.theme.Theme;

class EditThemeListener implements View.OnClickListener {

    final ThemeDialog2 dialog;
    final RadioGroup group;

    EditThemeListener(ThemeDialog2 dialog, RadioGroup group) {
        this.dialog = dialog;
        this.group = group;
    }

    @Override
    public void onClick(View arg0) {
        // Without a library no theme radios or names were built, so there is nothing to look up.
        if(dialog.themes==null)
            return;

        int selectedId = group.getCheckedRadioButtonId();
        String name = dialog.themeNames.get(selectedId);
        Theme selected = dialog.themes.getThemes().get(name);
        if (selected == null) {
            selected = dialog.themes.getCurrentTheme();
        }
        dialog.showThemeEditor(selected, false);
    }
}
