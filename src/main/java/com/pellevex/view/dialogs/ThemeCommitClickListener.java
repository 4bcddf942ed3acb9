/*
 * Validates the theme name and saves the dialog's theme. An empty or non-alphanumeric name shows a
 * toast and keeps the dialog open. Without a library or theme the dialog simply closes. Otherwise
 * the name is written into customTheme, saved into themeSet and reported to themeListener before
 * dismissing.
 */
package com.pellevex.view.dialogs;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import org.apache.commons.lang.StringUtils;

class ThemeCommitClickListener implements View.OnClickListener {
    final EditText nameField;
    final ThemeDialog dialog;

    ThemeCommitClickListener(ThemeDialog dialog, EditText nameField) {
        this.dialog = dialog;
        this.nameField = nameField;
    }

    @Override
    public void onClick(View v) {
        String name = nameField.getText().toString();

        // isAlphanumericSpace accepts letters, digits and spaces, so "Blue 2" passes but "Blue-2"
        // is rejected.
        if(StringUtils.isEmpty(name)) {
            Toast.makeText(dialog.getActivity(), "Theme must have name!", Toast.LENGTH_LONG).show();
            return;
        }

        if(!StringUtils.isAlphanumericSpace(name)) {
            Toast.makeText(dialog.getActivity(), "Name must be alphanumberic!", Toast.LENGTH_LONG).show();
            return;
        }

        // With nothing to save into, the commit just closes the dialog and no listener is called.
        if(dialog.themeSet == null || dialog.customTheme == null) {
            dialog.dismiss();

        } else {
            // Duplicate names are rejected only in editable mode; a read-only name field shows the
            // theme's own name, which would otherwise match itself.
            if(dialog.editable && dialog.themeSet.getThemes() != null && dialog.themeSet.getThemes().containsKey(name)) {
                Toast.makeText(dialog.getActivity(), "Theme name is already existed!", Toast.LENGTH_LONG).show();
                return;
            }

            dialog.customTheme.name = name;
            dialog.customTheme.description = name;
            // The same editable flag is passed to saveLibrary and to the listener as
            // changePending.
            dialog.themeSet.saveLibrary(dialog.customTheme, dialog.editable);

            if (dialog.themeListener != null) {
                dialog.themeListener.onThemeChanged(dialog.customTheme, dialog.editable);

            }

            dialog.dismiss();
        }
    }
}
