/*
 * Saves the open drawing under a new name after the save dialog closes. The folder and file name
 * give the target path. An existing file is never overwritten. Otherwise the new document is set
 * on both the shape file and the app data before saving, and the modified flag is cleared. A null
 * file name does nothing.
 */
package com.pellevex.activity;

import android.view.Gravity;
import android.widget.Toast;

import app.files.core.FileTypeConfig;
import app.files.core.FileUtils;
import com.pellevex.data.ApplicationData;
import com.pellevex.view.dialogs.FileSaveDialog;

import java.io.File;

class SaveAsCallback implements FileSaveDialog.SaveListener {
    final DrawingActivity o;

    SaveAsCallback(DrawingActivity outer) {
        o = outer;
    }

    @Override
    public void onSave(String folderName, String fileName, String extension) {

        // save the current document under a new name

        if (fileName != null) {
            // The extension is passed without its dot. For example, "map" and "xml" give
            // "map.xml".
            fileName = fileName + "." + extension;

            final File docRoot = FileUtils.baseDirectory(null, o, ApplicationData.externalStorage);
            File target = docRoot;
            // The folder "general", in any letter case, means the document root itself. Any other
            // folder name is resolved on its own.
            if (!folderName.equalsIgnoreCase("general")) {
                target = FileUtils.baseDirectory(folderName, o, ApplicationData.externalStorage);
            }
            File newFile = new File(target.getAbsolutePath() + File.separator + fileName);

            // When the file already exists, only a toast is shown, and the current document is
            // left as it is.
            if (newFile.exists()) {
                Toast toast = Toast.makeText(o, "file is already existed!", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            } else {
                try {
                    FileTypeConfig newDocument = new FileTypeConfig();
                    newDocument.file = newFile;
                    newDocument.label = fileName;
                    o.shapeFile.setDocument(newDocument);
                    o.appData.setCurrentDocument(newDocument);
                    o.shapeFile.save();
                    o.drawSettings.modified = false;
                    Toast toast = Toast.makeText(o, "Save As success!", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.TOP, 0, 0);
                    toast.show();
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast toast = Toast.makeText(o, "Invalid file name!", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }

            }
        }
    }
}
