/*
 * Acts on the option picked in a folder's options sheet: MOVE opens the activity's move dialog,
 * DELETE asks for confirmation first, any other option does nothing.
 */
package com.pellevex.activity;

import android.support.v7.app.AlertDialog;

import app.files.core.FileItem;

import com.pellevex.view.dialogs3.FolderOptionsSheet;

class FolderActionListener implements FolderOptionsSheet.FolderOptionListener
{
    final MyProjectManagerActivity activity;

    FolderActionListener(MyProjectManagerActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onOptionSelected(FolderOptionsSheet.FolderAction action, FileItem folder)
    {
        switch (action)
        {
            case MOVE:
                activity.showFolderMoveDialog(folder);
                break;
            case DELETE:
                String title = "Delete This Folder ";
                // The folder's name fills the %s slot inside the square brackets.
                String message = String.format("Are you sure you want to permanently delete this folder [%s] and all files contain in the folder?", folder.name);
                // Only the positive button deletes, through DeleteConfirmListener; the null cancel
                // listener just lets the dialog close.
                new AlertDialog.Builder(activity)
                        .setTitle(title)
                        .setMessage(message)
                        .setPositiveButton("DELETE",new DeleteConfirmListener(this, folder))
                        .setNegativeButton("CANCEL", null).show();
                break;
            default:
                break;
        }
    }
}
