/*
 * Handles a confirmed backup. It zips either the whole base storage directory or the current
 * project folder into the chosen file, registers that file with the media scanner, and can offer
 * it to other apps through a send chooser. Both zip paths follow ApplicationData.externalStorage
 * for the storage location.
 */
package com.pellevex.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import app.files.core.FileUtils;

import com.pellevex.data.ApplicationData;
import com.pellevex.view.dialogs3.ProjectBackupDialog;

import java.io.File;

class ExportDoneListener implements ProjectBackupDialog.BackupListener {
   final MyProjectManagerActivity activity;

   ExportDoneListener(MyProjectManagerActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onBackupConfirmed(File file, boolean share, boolean backupAll) {
      MyProjectManagerActivity owner = this.activity;
      File folder = owner.getFolderDir(owner.app.getCurrentPath());
      // The boolean passed to zipFolder is true only for the full backup of the base directory.
      if(backupAll) {
         File baseDir = FileUtils.baseDirectory(null, this.activity.app, ApplicationData.externalStorage);
         FileUtils.zipFolder(this.activity.app, baseDir, file, true, ApplicationData.externalStorage);
      } else {
         FileUtils.zipFolder(this.activity.app, folder, file, false, ApplicationData.externalStorage);
      }

      FileUtils.scanPaths(this.activity, file.getAbsolutePath());
      if(share) {
         Intent intent = new Intent("android.intent.action.SEND");
         intent.setType("application/de");
         if(file != null) {
            // From API 24 a plain file URI cannot be shared, so a content URI from the package's
            // FileProvider is used. Flag 1 (read URI permission) lets the receiver open it.
            if(Build.VERSION.SDK_INT >= 24) {
               Uri uri = FileProvider.getUriForFile(this.activity, this.activity.getPackageName() + ".provider", file);
               intent.addFlags(1);
               intent.putExtra("android.intent.extra.STREAM", uri);
            } else {
               intent.putExtra("android.intent.extra.STREAM", Uri.fromFile(file));
            }
         }

         this.activity.startActivity(Intent.createChooser(intent, "Send To:"));
      }
   }
}
