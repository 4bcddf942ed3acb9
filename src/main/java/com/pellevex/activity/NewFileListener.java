/*
 * Creates a new empty document file from a dialog-entered name and extension, then opens it. The
 * target is the current folder in Folder view mode, else the root folder; an existing name or
 * failed creation gives a toast. On success the file becomes the app's current document, the
 * drawing is reset and the active theme is recorded. The mapping or drawing activity then starts
 * and this one finishes.
 */
package com.pellevex.activity;

import android.content.Intent;
import android.view.Gravity;
import android.widget.Toast;

import app.files.core.DiagramStore;
import app.files.core.FileTypeConfig;
import app.files.core.FileUtils;

import com.pellevex.data.ApplicationData;
import com.pellevex.view.dialogs3.FileNameDialog;

import java.io.File;
import java.io.IOException;

class NewFileListener implements FileNameDialog.FileNameListener {

    final MyProjectManagerActivity activity;

    NewFileListener(MyProjectManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFileNamed(String newFileName, String ext) {

	    // The extension carries its own dot, as the ".dem" test below shows; e.g. "plan" with
	    // ".dem" gives "plan.dem".
	    newFileName += ext;
	    if (newFileName == null)
		    return;
	    File userFolder;
	    if (activity.viewMode.equals(MyProjectManagerActivity.ViewMode.Folder))
		    userFolder = activity.getFolderDir(activity.app.getCurrentPath());
	    else
		    userFolder = activity.getFolderDir(null);
	    File newFile =new File(userFolder.getAbsolutePath()+File.separator+newFileName);

	    if (newFile.exists()){
		    Toast message = Toast.makeText(activity,"file is already existed!",Toast.LENGTH_SHORT);
		    message.setGravity(Gravity.TOP, 0,0);
		    message.show();
            }

	    else{
		    try {
			    boolean flag = newFile.createNewFile();
			    // The media scan runs whenever external storage is on, whether or not
			    // createNewFile reported creating the file.
			    if (ApplicationData.externalStorage)
				    FileUtils.scanPaths(activity.app, newFile.getAbsolutePath());

			    if (flag){
				    FileTypeConfig config = new FileTypeConfig();
				    config.file = newFile;
                    config.label = newFileName;

                    activity.app.setCurrentDocument(config);
                    activity.app.resetDrawing();

                    /**
                     * Set default DocTheme for the current file
                     */
                    if (activity.app.getDocumentManager() != null) {
                        // The new file is tagged with the document manager's current theme, so it
                        // starts with whichever theme is active.
                        DiagramStore.saveThemeFile(newFile, activity.app.getDocumentManager().getCurrentTheme().getName());
                    }

				    ApplicationData.sandboxed = false;

                    Intent intent;
				    if (".dem".equals(ext)) {
                        intent = new Intent(activity, MappingActivity.class);
				    } else {
                        intent = new Intent(activity, DrawingActivity.class);
				    }
                    activity.startActivity(intent);
				    activity.finish();
			    }
			    else{
				    Toast message = Toast.makeText(activity,"invalid file name!",Toast.LENGTH_SHORT);
				    message.setGravity(Gravity.TOP, 0,0);
				    message.show();
			    }

		    } catch (IOException e) {
			    // An IOException is only printed; the user sees no message.
			    e.printStackTrace();
		    }
        }
    }
}
