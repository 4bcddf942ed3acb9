/*
 * Imports a diagram file picked in the import dialog into a project folder. The target name keeps
 * the .dem extension when the source has it and gets .de otherwise. If the target already exists,
 * the choice passes to an overwrite dialog. Otherwise the source is checked through a DiagramStore
 * and copied, and the file list is refreshed on success.
 */
package com.pellevex.activity;

import android.widget.Toast;

import app.files.core.DiagramStore;
import app.files.core.FileTypeConfig;
import app.files.core.FileUtils;

import com.pellevex.view.cloud.OverwriteDialog;
import com.pellevex.view.dialogs3.ImportDialog;

import java.io.File;

class ImportFileListener implements ImportDialog.ImportListener {
   final MyProjectManagerActivity activity;

   ImportFileListener(MyProjectManagerActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onImport(File source, String folder, String name) {
      String fileName;
      // E.g. source plan.dem with name q3 yields q3.dem; source plan.txt yields q3.de.
      if(source.getName().endsWith(".dem")) {
         fileName = name + ".dem";
      } else {
         fileName = name + ".de";
      }

      if(fileName != null) {
         String folderPath = this.activity.getFolderDir(folder).getAbsolutePath();
         StringBuilder builder = new StringBuilder();
         builder.append(folderPath);
         builder.append(File.separator);
         builder.append(fileName);
         File target = new File(builder.toString());
         // Nothing is copied here when the target exists; the overwrite dialog's listener handles
         // what follows.
         if(target.exists()) {
            Toast existsToast = Toast.makeText(this.activity, "file is already existed!", Toast.LENGTH_SHORT);
            // Gravity 48 is Gravity.TOP, so the toasts show at the top of the screen.
            existsToast.setGravity(48, 0, 0);
            existsToast.show();
            OverwriteDialog dialog = new OverwriteDialog();
            dialog.setTargetFile(target);
            dialog.setSourceFile(source);
            dialog.setOnOverwriteListener(new DialogCallbackListener(this));
            dialog.show(this.activity.getSupportFragmentManager(), "overwrite_dialog");
         } else {
            FileTypeConfig document = new FileTypeConfig();
            document.file = source;
            document.label = fileName;
            DiagramStore store = new DiagramStore(this.activity, null);
            store.setDocument(document);
            // The source is verified under its new label before any copy. A result of 99 rejects
            // the import with a message, and nothing is written.
            if(store.verify() != 99) {
               try {
                  Toast toast;
                  if(FileUtils.copyFile(source, target)) {
                     toast = Toast.makeText(this.activity, "import success!", Toast.LENGTH_SHORT);
                     toast.setGravity(48, 0, 0);
                     toast.show();
                     this.activity.refreshFileList();
                  } else {
                     toast = Toast.makeText(this.activity, "invalid file name!", Toast.LENGTH_SHORT);
                     toast.setGravity(48, 0, 0);
                     toast.show();
                  }
               } catch (Exception e) {
                  e.printStackTrace();
               }
            } else {
               Toast failedToast = Toast.makeText(this.activity, "Import failed: invalid file!", Toast.LENGTH_SHORT);
               failedToast.setGravity(48, 0, 0);
               failedToast.show();
            }
         }
      }

   }
}
