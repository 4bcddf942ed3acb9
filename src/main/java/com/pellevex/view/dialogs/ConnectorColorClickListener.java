/*
 * Opens the theme dialog's color picker aimed at connectors, seeded with the custom theme's
 * current connector color so the picker starts there.
 */
package com.pellevex.view.dialogs;

import android.view.View;

class ConnectorColorClickListener implements View.OnClickListener {
    final ThemeDialog dialog;

    ConnectorColorClickListener(ThemeDialog themeDialog) {
        this.dialog = themeDialog;
    }

    @Override
    public void onClick(View view) {
        dialog.showColorPicker(dialog.customTheme.getConnectorColor(), CustomColorDialog.ColorTarget.CONNECTOR);
    }
}
