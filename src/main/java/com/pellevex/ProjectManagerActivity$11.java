/*
 * Renames or moves the selected drawing when the move dialog reports a destination folder, base
 * name and extension. The drawing is moved first. Only if that succeeds does the code move its
 * "_thumb.png" companion, report old and new paths to the media scanner on external storage, and
 * drop the old path's file record. If the moved drawing was the app's current file, the
 * current-file record is rebuilt for the new path and saved. A successful move ends by sending
 * message 0 to the activity's handler.
 */
package com.pellevex;

import android.widget.Toast;

import com.pellevex.data.ApplicationData;
import com.pellevex.storage.FileUtils;
import com.pellevex.storage.ProjectFile;
import com.pellevex.ui.dialog.file.FileOperationListener;

import java.io.File;

class ProjectManagerActivity$11 implements FileOperationListener {
   final ProjectManagerActivity activity;

   ProjectManagerActivity$11(ProjectManagerActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onFileOperation(String folder, String name, String type) {
      name = name + "." + type;
      if(name != null) {
         File target = ProjectManagerActivity.folderDirOf(this.activity, folder);
         // The target path is joined as text: folder directory /sdcard/Pellevex/Trees plus
         // "oak.de" gives /sdcard/Pellevex/Trees/oak.de.
         target = new File(target.getAbsolutePath() + File.separator + name);
         Toast toast;
         // An existing target is never overwritten; the user sees a toast and nothing moves.
         if(target.exists()) {
            toast = Toast.makeText(this.activity, "file is already existed!", 0);
            toast.setGravity(48, 0, 0);
            toast.show();
         } else {
            try {
               boolean moved = FileUtils.moveFile(this.activity.selectedFile.file, target);
               if(moved) {
                  // Thumbnails live beside drawings as the full path plus "_thumb.png", so both
                  // thumbnail paths are derived from the old and new drawing paths.
                  File lastThumb = new File(this.activity.selectedFile.file.getPath() + "_thumb.png");
                  File newThumb = new File(target.getPath() + "_thumb.png");
                  FileUtils.moveFile(lastThumb, newThumb);
                  if(ApplicationData.useExternalStorage) {
                     FileUtils.scanMedia(this.activity.app, target.getAbsolutePath(), newThumb.getAbsolutePath(), this.activity.selectedFile.file.getAbsolutePath(), lastThumb.getAbsolutePath());
                  }

                  this.activity.app.removeFileRecord(this.activity.selectedFile.file.getAbsolutePath());
                  if(this.activity.app.getCurrentFile() != null && this.activity.selectedFile.file.equals(this.activity.app.getCurrentFile().file)) {
                     ProjectFile movedFile = new ProjectFile();
                     movedFile.file = target;
                     movedFile.name = name;
                     this.activity.app.setCurrentFile(movedFile);
                     this.activity.app.saveCurrentFile();
                     this.activity.selectedFile = null;
                  }
               } else {
                  toast = Toast.makeText(this.activity, "invalid file name!", 0);
                  toast.setGravity(48, 0, 0);
                  toast.show();
                  return;
               }

               toast = Toast.makeText(this.activity, "move success!", 0);
               toast.setGravity(48, 0, 0);
               toast.show();
               this.activity.handler.sendEmptyMessage(0);
            } catch (Exception e) {
               e.printStackTrace();
            }
         }
      }

   }
}
