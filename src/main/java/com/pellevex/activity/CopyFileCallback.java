/*
 * Handles a copy request from FileCopyDialog for one project file. It builds the name
 * "<filename>.<ext>" inside the chosen folder and refuses if that target already exists. Otherwise
 * it copies the file and its "_thumb.png" companion, passes both new paths to FileUtils.scanPaths
 * when external storage is in use, and refreshes the activity's file list. Each outcome is shown
 * as a short toast at the top of the screen, and an exception during the copy is printed without
 * any toast.
 */
package com.pellevex.activity;

import android.view.Gravity;
import android.widget.Toast;

import app.files.core.FileTypeConfig;
import app.files.core.FileUtils;

import com.pellevex.data.ApplicationData;
import com.pellevex.view.dialogs3.FileCopyDialog;

import java.io.File;

class CopyFileCallback implements FileCopyDialog.FileCopyListener {
    final MyProjectManagerActivity activity;
    /**
     * The project entry being copied; its file field is the source path.
     */
    final FileTypeConfig item;
    CopyFileCallback(MyProjectManagerActivity activity, FileTypeConfig item){
        this.activity = activity;
        this.item = item;
    }
    @Override
    public void onCopyRequested(String folder, String filename, String ext) {
        // For example, filename "plan" with ext "dgm" gives "plan.dgm".
        String fileName = filename+ "." +ext;

        if(fileName != null) {
            File destination = MyProjectManagerActivity.getFolderDir(activity, folder);
            File target = new File(destination.getAbsolutePath() + File.separator + fileName);
            if (target.exists()) {

                Toast toast = Toast.makeText(activity, "file is already existed!", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.TOP, 0, 0);
                toast.show();
            } else {

                try {
                    // A false result from copyFile leads to the "invalid file name!" toast, and
                    // the thumbnail is then left alone.
                    if (FileUtils.copyFile(item.file, target)) {

                        File thumbOld = new File(item.file.getPath() + "_thumb.png");
                        File thumbNew = new File(target.getPath() + "_thumb.png");

                        // The thumbnail copy's result is ignored, so a missing thumbnail still
                        // ends in the success toast.
                        FileUtils.copyFile(thumbOld, thumbNew);
                        if(ApplicationData.externalStorage)
                            FileUtils.scanPaths(activity.app, target.getAbsolutePath(), thumbNew.getAbsolutePath());

                        Toast toast = Toast.makeText(activity, "copy success!", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.TOP, 0, 0);
                        toast.show();

                        // The list is refreshed only after a successful copy, so the new file
                        // shows up there.
                        activity.refreshFileList();


                    } else {

                        Toast toast = Toast.makeText(activity, "invalid file name!", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.TOP, 0, 0);
                        toast.show();
                    }
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    }
}
