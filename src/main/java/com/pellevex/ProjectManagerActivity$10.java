/*
 * Creates a project folder under the storage root when the project-create dialog returns a name. A
 * name that already exists as a folder is reported and left alone. After creating the folder it
 * rebuilds the folder list so the new project shows up.
 */
package com.pellevex;

import android.widget.Toast;

import com.pellevex.data.ApplicationData;
import com.pellevex.storage.FileUtils;
import com.pellevex.ui.dialog.file.ProjectCreateListener;

import java.io.File;

class ProjectManagerActivity$10 implements ProjectCreateListener {
   final ProjectManagerActivity activity;

   ProjectManagerActivity$10(ProjectManagerActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onProjectCreated(String projectName) {
      if(projectName != null) {
         File projectDir = FileUtils.getFolder((String)null, this.activity, ApplicationData.useExternalStorage);
         projectDir = new File(projectDir, projectName);
         Toast toast;
         if(projectDir.exists()) {
            // Duration 0 is a short toast and gravity 48 is Gravity.TOP, as in the other toasts on
            // this screen.
            toast = Toast.makeText(this.activity, "Project is already existed!", 0);
            toast.setGravity(48, 0, 0);
            toast.show();
         } else {
            projectDir.mkdir();
            this.activity.listFolders();
            toast = Toast.makeText(this.activity, "Project is created!", 0);
            toast.setGravity(48, 0, 0);
            toast.show();
            this.activity.fileList.invalidate();
         }
      }

   }
}
