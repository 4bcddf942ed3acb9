/*
 * Handles a move request from FileMoveDialog. It names the target "<fileName>.<ext>" in the chosen
 * folder and refuses if that target already exists. Otherwise it moves the file and its
 * "_thumb.png" companion, removes the old path from the recent files, and repoints the current
 * document when that document was the moved file. Outcomes are shown as top-of-screen toasts, and
 * the file list is refreshed after a move; an exception is printed without a toast.
 */
package com.pellevex.activity;

import android.view.Gravity;
import android.widget.Toast;

import app.files.core.FileTypeConfig;
import app.files.core.FileUtils;

import com.pellevex.data.ApplicationData;
import com.pellevex.view.dialogs3.FileMoveDialog;

import java.io.File;

class MoveFileCallback implements FileMoveDialog.FileMoveListener {
    final MyProjectManagerActivity activity;
    final FileTypeConfig item;
    MoveFileCallback(MyProjectManagerActivity activity, FileTypeConfig item){
        this.activity = activity;
        this.item = item;
    }
    @Override
    public void onMove(String folderPath, String fileName, String ext) {
        // For example, fileName "plan" with ext "dgm" gives "plan.dgm".
        String _fileName = fileName+"."+ext;

        if(_fileName != null) {
            File destination = MyProjectManagerActivity.getFolderDir(activity, folderPath);

            File _target = new File(destination.getAbsolutePath() + File.separator + _fileName);
            if (_target.exists()) {

                Toast toast = Toast.makeText(activity, "file is already existed!", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.TOP, 0, 0);
                toast.show();
            } else {
                try {

                    // A false result from moveFile leads to the "invalid file name!" toast, and
                    // the thumbnail, recent files and current document stay untouched.
                    if (FileUtils.moveFile(item.file, _target)) {

                        File thumbOld = new File(item.file.getPath() + "_thumb.png");
                        File thumbNew = new File(_target.getPath() + "_thumb.png");

                        // The thumbnail move's result is ignored, so a missing thumbnail does not
                        // stop the rest of the steps.
                        FileUtils.moveFile(thumbOld, thumbNew);

                        // With external storage, both new paths and both old paths are passed to
                        // scanPaths.
                        if(ApplicationData.externalStorage)
                            FileUtils.scanPaths(activity.app,_target.getAbsolutePath(), thumbNew.getAbsolutePath(), item.file.getAbsolutePath(), thumbOld.getAbsolutePath());
                        // The old path no longer names the file, so it is dropped from the recent
                        // list.
                        activity.app.removeRecentFile(item.file.getAbsolutePath());

                        // Matching uses File.equals against the old path. If it matches, a new
                        // config with the target file and the label "<fileName>.<ext>" becomes
                        // current, and the drawing is reset.
                        if(activity.app.getCurrentDocument()!=null && item.file.equals(activity.app.getCurrentDocument().file)){
                            FileTypeConfig current = new FileTypeConfig();
                            current.file =_target;
                            current.label = _fileName;

                            activity.app.setCurrentDocument(current);
                            // reset current document
                            activity.app.resetDrawing();
                        }


                        Toast toast = Toast.makeText(activity, "move success!", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.TOP, 0, 0);
                        toast.show();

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
