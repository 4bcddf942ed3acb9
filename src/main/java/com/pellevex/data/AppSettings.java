/*
 * Keeps the app's preferences as static fields, with a two-stage flow for font size, snap-to-grid
 * and standardize-size. applySettings or applyPanZoomSettings put values in the pending fields and
 * set ArrowGridLine.snapGridSize at once. saveSettings then copies the pending values into the
 * live fields and writes them as ApplicationData string preferences. loadSettings reads every
 * stored key back into the live fields and falls back to a default when a key is absent. The
 * back-map-home and bottom-menu-right flags have no pending stage: one call writes and applies
 * each of them.
 */
package com.pellevex.data;

import app.shape2.ArrowGridLine;

public class AppSettings {

    /**
     * Fallbacks that loadSettings uses when a key is missing or cannot be parsed; they also seed
     * the pending fields.
     */
    public static int defaultFontSize = 14;
    public static boolean defaultSnapToGrid=true;
    public static boolean defaultStandardizeSize=true;
    public static boolean panZoomTrackpad=false;

    public static boolean defaultPanZoomTrackpad=false;

  public static boolean bottomMenuRight=true;

    /**
     * These are the live values. Within this class only saveSettings and loadSettings assign them,
     * so they stay behind the pending fields until a save.
     */
    public static int fontSize=14;
    public static boolean snapToGrid=true;

    public static boolean standardizeSize=true; // Auto-scale drawn shape & text to a default size
    public static boolean backMapHome =false;
    public static boolean labelsAboveLine = false; // connector labels above the line instead of beside it
    public static boolean freeDraw = false; // keep drawn shapes at their drawn size when auto-fit is off


    // temp/pending version:
    public static boolean pendingSnapToGrid=defaultSnapToGrid;
    public static boolean pendingStandardizeSize=defaultStandardizeSize;
    public static int pendingFontSize=defaultFontSize;


    public static float largeWidth=140f;
    public static float largeHeight=100f;
    public static float mediumWidth=140f;
    public static float mediumHeight=100f;
    public static float defaultWidth=100f;


    public static void saveBackMapHome(ApplicationData data, boolean pendingBackMapHome) {
        data.setStringPreference("backmaphome_key", Boolean.toString(pendingBackMapHome));
        backMapHome=pendingBackMapHome;
    }

    /**
     * Stores the flag under bottom_menu_right_key and updates the live field. BottomMenuView reads
     * it only when it rebuilds its layout.
     */
    public static void saveBottomMenuRight(ApplicationData data, boolean hidden) {
        data.setStringPreference("bottom_menu_right_key", Boolean.toString(hidden));
        bottomMenuRight=hidden;
    }



    public static void applySettings(ApplicationData data, int pendingFontSize, boolean pendingSnapToGrid,
                                     boolean pendingStandardizeSize, boolean save) {
        AppSettings.pendingFontSize=pendingFontSize;
        AppSettings.pendingSnapToGrid=pendingSnapToGrid;
        AppSettings.pendingStandardizeSize=pendingStandardizeSize;
        // The grid size follows the pending value at once, even when save is false: true gives
        // 20.0 and false gives 1.0.
        if (AppSettings.pendingSnapToGrid) {
            ArrowGridLine.snapGridSize=20.0f;
        } else {
            ArrowGridLine.snapGridSize=1.0f;
        }
        // Without save, the new values stay pending and fontSize, snapToGrid and standardizeSize
        // keep their old values. For example, applySettings(data, 18, false, true, false) sets the
        // grid to 1.0 while fontSize still holds the last saved size.
        if (save) saveSettings(data);
    }

    public static void saveSettings(ApplicationData data) {
        fontSize = pendingFontSize;
        snapToGrid = pendingSnapToGrid;
        standardizeSize = pendingStandardizeSize;
        data.setStringPreference("font_size", ""+ pendingFontSize);
        data.setStringPreference("snap_to_grid", Boolean.toString(pendingSnapToGrid));
        data.setStringPreference("standardize_size", Boolean.toString(pendingStandardizeSize));
    }

    /**
     * Holds values in the pending fields the same way as applySettings, but applies and stores the
     * trackpad flag right away, whatever save is.
     */
    public static void applyPanZoomSettings(ApplicationData data, int pendingFontSize, boolean pendingSnapToGrid,
                                            boolean pendingStandardizeSize, boolean pendingPanZoomTrackhpad, boolean save) {
        AppSettings.pendingFontSize=pendingFontSize;
        AppSettings.pendingSnapToGrid=pendingSnapToGrid;
        AppSettings.pendingStandardizeSize=pendingStandardizeSize;
        if (AppSettings.pendingSnapToGrid) {
            ArrowGridLine.snapGridSize=20.0f;
        } else {
            ArrowGridLine.snapGridSize=1.0f;
        }
        panZoomTrackpad=pendingPanZoomTrackhpad;
        data.setStringPreference("panzoom_trackpad", Boolean.toString(pendingPanZoomTrackhpad));
        if (save) saveSettings(data);
    }




    /**
     * Reads only into the live fields and leaves the pending values and ArrowGridLine.snapGridSize
     * as they were.
     */
    public static void loadSettings(ApplicationData data) {
        String loadFontSize = data.getStringPreference("font_size");
        if (loadFontSize != null) {
            try {
                // A stored value that is not an integer falls back to defaultFontSize instead of
                // throwing.
                fontSize = Integer.parseInt(loadFontSize);
            } catch (NumberFormatException e) {
                fontSize = defaultFontSize;
            }
        } else {
            fontSize = defaultFontSize;
        }
        String loadSnapToGrid = data.getStringPreference("snap_to_grid");
        if (loadSnapToGrid != null) {
            // Boolean.parseBoolean returns true only for "true" in any letter case, so any other
            // stored text reads as false.
            snapToGrid= Boolean.parseBoolean(loadSnapToGrid);
        } else {
            snapToGrid = defaultSnapToGrid;
        }
        String loadStandardize = data.getStringPreference("standardize_size");
        if (loadStandardize != null) {
            standardizeSize= Boolean.parseBoolean(loadStandardize);
        } else {
            standardizeSize = defaultStandardizeSize;
        }
        String loadPanZoomPreference = data.getStringPreference("panzoom_trackpad");
        if (loadPanZoomPreference != null) {
            panZoomTrackpad = Boolean.parseBoolean(loadPanZoomPreference);
        } else {
            panZoomTrackpad = false;
        }


        String loadBackMapHome = data.getStringPreference("backmaphome_key");
        if (loadBackMapHome != null) {
            backMapHome= Boolean.parseBoolean(loadBackMapHome);
        } else {
            backMapHome = false;
        }



        String loadMenuHomePreference = data.getStringPreference("bottom_menu_right_key");
        if (loadMenuHomePreference != null) {
            bottomMenuRight = Boolean.parseBoolean(loadMenuHomePreference);
        } else {
            bottomMenuRight = true;
        }
    }

}
