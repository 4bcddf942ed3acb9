/*
 * Reads the theme dialog's controls on commit and passes the grid, theme-name, default and
 * reset-colour choices to the commit listener, if one is set, before closing the dialog.
 */
package com.pellevex.view.dialogs;

import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;

class CommitThemeListener implements View.OnClickListener {

    final RadioButton hideGridRadio;
    final CheckBox defaultCheck;
    final CheckBox resetColorCheck;
    final RadioGroup styleGroup;
    final ThemeDialog2 dialog;

    CommitThemeListener(ThemeDialog2 d, RadioButton grid, CheckBox def, CheckBox color, RadioGroup group) {
        this.dialog = d;
        this.hideGridRadio = grid;
        this.defaultCheck = def;
        this.resetColorCheck = color;
        this.styleGroup = group;
    }

    @Override
    public void onClick(View arg0) {
        // The control is a hide-grid radio, so its state is inverted: checked gives showGrid
        // false.
        boolean showGrid = !hideGridRadio.isChecked();
        boolean setDefault = defaultCheck.isChecked();
        boolean resetColor = resetColorCheck.isChecked();
        // Used only when the dialog has no theme library; otherwise the checked radio id indexes
        // themeNames, so id 2 gives the third name added.
        String selectedTheme = "Plain_Theme";
        if(dialog.themes != null) {
            int selectedId = styleGroup.getCheckedRadioButtonId();
            selectedTheme = dialog.themeNames.get(selectedId);
        }

        if (dialog.commitListener != null)
            dialog.commitListener.onCommit(showGrid, selectedTheme, setDefault, resetColor);
        dialog.dismiss();
    }
}
