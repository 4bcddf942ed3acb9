/*
 * Fills the arrays once, in the static initializer, when the class first loads; callers index them
 * by an action's ordinal.
 */
package com.pellevex.activity;

import com.pellevex.view.dialogs.project.FileActionDialog;
import com.pellevex.view.dialogs.project.FolderActionDialog;

/**
 * Maps file and folder action ordinals to switch case indexes.
 */
class MenuSwitchMap {

    /**
     * Sized by the enum's value count. An ordinal left unassigned keeps Java's default 0, so 0
     * means no case: e.g. SHARE reads 5, while any unlisted constant reads 0.
     */
    static final int[] fileActionCases = new int[FileActionDialog.Action.values().length];
    static final int[] folderActionCases;

    static {
        try {
            // A NoSuchFieldError, raised when the named constant is missing from the loaded enum,
            // is swallowed so the remaining entries still get filled.
            fileActionCases[FileActionDialog.Action.MOVE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            fileActionCases[FileActionDialog.Action.COPY.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            fileActionCases[FileActionDialog.Action.DELETE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            fileActionCases[FileActionDialog.Action.UPLOAD.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            fileActionCases[FileActionDialog.Action.SHARE.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        folderActionCases = new int[FolderActionDialog.Action.values().length];
        try {
            folderActionCases[FolderActionDialog.Action.MOVE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            folderActionCases[FolderActionDialog.Action.DELETE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
    }
}
