/*
 * Starts a new theme from the checked one: the radio id indexes themeNames, a name missing from
 * the library falls back to the current theme, and the editor gets an editable copy.
 */
package com.pellevex.view.dialogs;

import android.view.View;
import android.widget.RadioGroup;

import app.theme.Theme;

class NewThemeListener implements View.OnClickListener {

    final RadioGroup group;
    final ThemeDialog2 dialog;

    NewThemeListener(ThemeDialog2 dialog, RadioGroup group) {
        this.dialog = dialog;
        this.group = group;
    }

    @Override
    public void onClick(View arg0) {
        // With no library, no radios were built, so there is nothing to copy.
        if (dialog.themes == null) return;

        int selectedId = group.getCheckedRadioButtonId();
        String name = dialog.themeNames.get(selectedId);

        Theme selected = dialog.themes.getThemes().get(name);
        if (selected == null) {
            selected = dialog.themes.getCurrentTheme();
        }

        dialog.showThemeEditor(selected, true);

    }
}
