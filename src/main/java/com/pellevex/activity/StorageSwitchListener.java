/*
 * Moves all project data between the external and internal base directories when the user switches
 * drive. The copy direction follows ApplicationData.externalStorage. The flag is flipped, saved
 * and the screen refreshed only when the copy reports success. A failed copy leaves the flag and
 * preference unchanged and shows no message.
 */
package com.pellevex.activity;

import android.widget.Toast;

import app.files.core.FileTypeConfig;
import app.files.core.FileUtils;

import com.pellevex.data.ApplicationData;
import com.pellevex.view.dialogs3.SwitchDriveDialog;

import java.io.File;

class StorageSwitchListener implements SwitchDriveDialog.SwitchDriveListener {
   final MyProjectManagerActivity activity;

   StorageSwitchListener(MyProjectManagerActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onDriveChosen(File file, boolean checked) {
      boolean moved;
      // If external storage is in use, data is copied from external to the private internal
      // directory; otherwise it goes from internal to external.
      if(ApplicationData.externalStorage) {
         File externalDir = FileUtils.baseDirectory(null, this.activity.app, true);
         File internalDir = FileUtils.baseDirectory(null, this.activity.app, false);
         moved = FileUtils.copyToPrivateDir(this.activity.app, externalDir, internalDir);
      } else {
         File internalDir = FileUtils.baseDirectory(null, this.activity.app, false);
         File externalDir = FileUtils.baseDirectory(null, this.activity.app, true);
         moved = FileUtils.copyDirectoryAndScan(this.activity.app, internalDir, externalDir);
      }

      if(moved) {
         if(ApplicationData.externalStorage) {
            ApplicationData.externalStorage = false;
            // The preference stores Boolean.toString of the new value, "true" or "false", under
            // external_storage.
            this.activity.app.setStringPreference("external_storage", Boolean.toString(ApplicationData.externalStorage));
         } else {
            ApplicationData.externalStorage = true;
            this.activity.app.setStringPreference("external_storage", Boolean.toString(ApplicationData.externalStorage));
         }

         // Any open document is dropped and the drawing reset before the navigation menu and file
         // list are rebuilt from the new location.
         if(this.activity.app.getCurrentDocument() != null) {
            this.activity.app.setCurrentDocument((FileTypeConfig)null);
            this.activity.app.resetDrawing();
         }

         this.activity.populateNavigationMenu();
         Toast toast = Toast.makeText(this.activity, "Switch drive complete!", Toast.LENGTH_SHORT);
         toast.setGravity(48, 0, 0);
         toast.show();
         this.activity.refreshFileList();
      }

   }
}
