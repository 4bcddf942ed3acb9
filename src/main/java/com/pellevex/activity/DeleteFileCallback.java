/*
 * Deletes a project file after FileDeleteDialog confirms it, using
 * MyProjectManagerActivity.deleteProjectFile. On success it shows a toast at the top and refreshes
 * the file list, and on failure it shows a failure toast.
 */
package com.pellevex.activity;

import android.view.Gravity;
import android.widget.Toast;

import app.files.core.FileTypeConfig;
import com.pellevex.view.dialogs3.FileDeleteDialog;

import java.io.File;

class DeleteFileCallback implements FileDeleteDialog.FileDeleteListener {
    final MyProjectManagerActivity activity;
    final FileTypeConfig item;
    DeleteFileCallback(MyProjectManagerActivity activity, FileTypeConfig item){
        this.activity = activity;
        this.item = item;
    }
    @Override
    public void onDeleteConfirmed(File file) {
        // The item captured at construction decides what is deleted. The file argument passed by
        // the dialog is not read.
        if (MyProjectManagerActivity.deleteProjectFile(activity, item.file)) {

            Toast toast = Toast.makeText(activity, "delete success!", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.TOP, 0, 0);
            toast.show();

            activity.refreshFileList();
        } else {

            Toast toast = Toast.makeText(activity, "invalid file name!", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.TOP, 0, 0);
            toast.show();
        }
    }
}
