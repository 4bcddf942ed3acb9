/*
 * Builds a Settings object from the preference dialog's switches, font field and global checkbox,
 * hands it to the dialog's listener if one is set, and then closes the dialog. Each field starts
 * from the AppSettings value read when Settings is constructed and is then overwritten from the
 * matching widget.
 */
package com.pellevex.view.dialogs;

import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import app.drawable.ViewIds;

class PreferenceCommitListener implements View.OnClickListener {

    final PreferenceDialog dialog;
    final View root;

    PreferenceCommitListener(PreferenceDialog dialog, View root) {
        this.dialog = dialog;
        this.root = root;
    }

    @Override
    public void onClick(View arg0) {
        PreferenceDialog.Settings settings = new PreferenceDialog.Settings();
        SwitchCompat standardSize = (SwitchCompat) root.findViewById(ViewIds.preferenceGridSwtich);
        if (standardSize.isChecked()) {
            settings.gridOn = true;
        } else {
            settings.gridOn = false;
        }

        // One SwitchCompat variable is reused for each switch in turn; each lookup must use the
        // same view id that PreferenceDialog seeded.
        standardSize = (SwitchCompat) root.findViewById(ViewIds.preferenceStandardSizeSwitch);
        if (standardSize.isChecked()) {
            settings.standardSize = true;
        } else {
            settings.standardSize = false;
        }
        standardSize = (SwitchCompat) root.findViewById(ViewIds.preferencePanZoomTrackpad);
        if (standardSize.isChecked()) {
            settings.panZoomTrackpad = true;
        } else {
            settings.panZoomTrackpad= false;
        }
        standardSize = (SwitchCompat) root.findViewById(ViewIds.preferenceBackToHome);
        if (standardSize.isChecked()) {
            settings.backToHome = true;
        } else {
            settings.backToHome= false;
        }

        standardSize = (SwitchCompat) root.findViewById(ViewIds.preferenceBottomMenuToRight);
        if (standardSize.isChecked()) {
            settings.bottomMenuRight = true;
        } else {
            settings.bottomMenuRight = false;
        }


        EditText fontSize = (EditText) root.findViewById(ViewIds.preferenceFontSize);
        // If the text is empty or not an integer, parsing throws and fontSize keeps its
        // AppSettings.pendingFontSize default.
        try {
            settings.fontSize = Integer.parseInt(fontSize.getText().toString());
        } catch (Exception ee) {
            ee.printStackTrace();
        }

        // Only an upper cap is applied: 72 becomes 50, while 0 or negative values pass through
        // unchanged.
        if (settings.fontSize > 50) {
            settings.fontSize = 50;
        }

        standardSize = (SwitchCompat) root.findViewById(ViewIds.preferenceLegacyConnector);
        if (standardSize.isChecked()) {
            settings.legacyConnector = true;
        } else {
            settings.legacyConnector= false;
        }

        CheckBox applyGlobal = (CheckBox) root.findViewById(ViewIds.preferenceCheckGlobal);
        // Passed on as read; applying the settings globally is left to the listener.
        settings.applyGlobal = applyGlobal.isChecked();

        // Without a listener the settings are dropped, but the dialog still closes.
        if (dialog.listener != null) dialog.listener.onSettingsChanged(settings);
        dialog.dismiss();
    }
}
