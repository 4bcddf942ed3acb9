/*
 * Applies the choices from the preferences dialog. Pan, zoom and home settings are saved. The
 * pan-zoom menu is rebuilt when the bottom-menu side changes and shown or hidden to match the
 * trackpad setting. When the legacy connector option changes, the connectors are updated and the
 * drawing is marked modified.
 */
package com.pellevex.activity;

import app.connector.ElbowConnector;
import com.pellevex.data.AppSettings;
import com.pellevex.view.dialogs.PreferenceDialog;

class SettingsChangeListener implements PreferenceDialog.SettingsListener {

    final DrawingActivity o;

    SettingsChangeListener(DrawingActivity outer) {
        o = outer;
    }

    @Override
    public void onSettingsChanged(PreferenceDialog.Settings settings) {
        AppSettings.applyPanZoomSettings(o.appData, settings.fontSize, settings.gridOn, settings.standardSize, settings.panZoomTrackpad, settings.applyGlobal);
        AppSettings.saveBackMapHome(o.appData, settings.backToHome);

        // The menu is rebuilt only when the side has actually changed. The layout must be rebuilt
        // before the setup runs on it.
        if (settings.bottomMenuRight != AppSettings.bottomMenuRight) {
            AppSettings.saveBottomMenuRight(o.appData, settings.bottomMenuRight);
            // redraw the context menu
            o.panZoomMenu.rebuildLayout();
            o.setupPanZoomMenu(o.panZoomMenu);
        }

        if (settings.panZoomTrackpad)
            o.panZoomMenu.show();
        else
            o.panZoomMenu.hide();

        // The new value is compared with, and stored into, `AppSettings.defaultPanZoomTrackpad`.
        // On any change, every connector from `getTexts` is set fixed, and the drawing is marked
        // modified and redrawn.
        if (settings.legacyConnector != AppSettings.defaultPanZoomTrackpad) {
            AppSettings.defaultPanZoomTrackpad = settings.legacyConnector;
            for (ElbowConnector line : o.drawSettings.getTexts())
                line.setFixed(true);

            o.shapeRecorder.markModified();
            o.canvasView.requestRender();
        }

    }
}
