/*
 * Preference dialog that seeds its switches and font-size field from AppSettings static values and
 * wires the commit and cancel buttons. On commit, PreferenceCommitListener reads the same widget
 * ids back into a Settings object and passes it to the SettingsListener. The dialog itself writes
 * nothing to AppSettings.
 */
package com.pellevex.view.dialogs;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import app.drawable.LayoutRes;
import app.drawable.ViewIds;

import com.pellevex.data.AppSettings;

public class PreferenceDialog extends DialogFragment {


    /**
     * Receives the committed settings once per commit click.
     */
    public interface SettingsListener {
        void onSettingsChanged(PreferenceDialog.Settings s);
    }

    /**
     * Value holder whose defaults are read from AppSettings each time one is constructed, so a
     * failed font parse falls back to the pending font size at that moment.
     */
    public static class Settings {
        public int fontSize = AppSettings.pendingFontSize;
        public boolean gridOn = AppSettings.pendingSnapToGrid;
        public boolean standardSize = AppSettings.pendingStandardizeSize;
        public boolean panZoomTrackpad = AppSettings.panZoomTrackpad;

        public boolean backToHome = AppSettings.backMapHome;
        public boolean bottomMenuRight = AppSettings.bottomMenuRight;

        /**
         * Defaults to AppSettings.defaultPanZoomTrackpad, the same value that seeds the legacy
         * connector switch in onCreateView.
         */
        public boolean legacyConnector = AppSettings.defaultPanZoomTrackpad;
        /**
         * Always false here; only the commit listener sets it, from the global checkbox.
         */
        public boolean applyGlobal = false;
    }
    /**
     * Public and set by the host; when it is null, a commit only closes the dialog.
     */
    public SettingsListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(LayoutRes.draw_preference_overlay, container);
        getDialog().setCanceledOnTouchOutside(true);
        getDialog().requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);

        SwitchCompat standardSize = (SwitchCompat) root.findViewById(ViewIds.preferenceStandardSizeSwitch);
        // Switches are only ever turned on here; a false setting leaves a switch in whatever state
        // the layout gives it.
        if (AppSettings.pendingStandardizeSize) {
            standardSize.setChecked(true);
        }

        standardSize = (SwitchCompat) root.findViewById(ViewIds.preferenceGridSwtich);
        if (AppSettings.pendingSnapToGrid) {
            standardSize.setChecked(true);
        }

        standardSize = (SwitchCompat) root.findViewById(ViewIds.preferencePanZoomTrackpad);
        if (AppSettings.panZoomTrackpad) {
            standardSize.setChecked(true);
        }

        standardSize = (SwitchCompat) root.findViewById(ViewIds.preferenceLegacyConnector);
        if (AppSettings.defaultPanZoomTrackpad) {
            standardSize.setChecked(true);
        }

        EditText fontSize = (EditText) root.findViewById(ViewIds.preferenceFontSize);
        // Shown as plain digits, so 14 becomes "14", which the commit listener parses back.
        fontSize.setText("" + AppSettings.pendingFontSize);

        standardSize = (SwitchCompat) root.findViewById(ViewIds.preferenceBackToHome);
        if (AppSettings.backMapHome) {
            standardSize.setChecked(true);
        }

        standardSize = (SwitchCompat) root.findViewById(ViewIds.preferenceBottomMenuToRight);
        if (AppSettings.bottomMenuRight) {
            standardSize.setChecked(true);
        }

        root.findViewById(ViewIds.buttonCommit).setOnClickListener(new PreferenceCommitListener(this, root));

        root.findViewById(ViewIds.buttonCancel).setOnClickListener(new PreferenceCancelListener(this));
        return root;
    }
}
