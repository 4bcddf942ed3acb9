/*
 * Saves the open mind map under a new name and folder. It builds the target file and skips names
 * already in use. It then points both the saver and the app at the new document, saves, and clears
 * the modified flag.
 */
package com.pellevex.activity;

import android.view.Gravity;
import android.widget.Toast;

import app.files.core.FileTypeConfig;
import app.files.core.FileUtils;

import com.pellevex.data.ApplicationData;
import com.pellevex.view.dialogs.FileSaveDialog;

import java.io.File;

class SaveAsListener implements FileSaveDialog.SaveListener {

	final MappingActivity activity;

	SaveAsListener(MappingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSave(String folder, String fileName, String ext) {

		// A null file name ends the call silently.
		if (fileName != null) {

			// Here ext has no dot, so "plan" and "dem" give "plan.dem".
			String currentName = fileName + "." + ext;
			File projectFile = FileUtils.baseDirectory(null, activity, ApplicationData.externalStorage);

			File userFolder;
			// The folder "general", in any letter case, means the base directory itself; any other
			// name is resolved by baseDirectory with that folder.
			if (!folder.equalsIgnoreCase("general")) {
				userFolder = FileUtils.baseDirectory(folder, activity, ApplicationData.externalStorage);
			} else {
				userFolder = projectFile;
			}
			File newFile = new File(userFolder.getAbsolutePath() + File.separator + currentName);

			if (newFile.exists()) {
				Toast message = Toast.makeText(activity, "file is already existed!", Toast.LENGTH_SHORT);
				message.setGravity(Gravity.CENTER, 0, 0);
				message.show();

			} else {
				try {

					FileTypeConfig config = new FileTypeConfig();
					config.file = newFile;
					config.label = currentName;

					activity.saver.setDocument(config);
					activity.app.setCurrentDocument(config);

					activity.saver.save();

					/**
					 * The "changed" flag is cleared once the map is saved
					 */
					activity.mindMap.modified = false;
					Toast message = Toast.makeText(activity, "Save As success!", Toast.LENGTH_SHORT);
					message.setGravity(Gravity.TOP, 0, 0);
					message.show();

				} catch (Exception e) {
					e.printStackTrace();
					Toast message = Toast.makeText(activity, "Invalid file name!", Toast.LENGTH_SHORT);
					message.setGravity(Gravity.CENTER, 0, 0);
					message.show();
				}
			}
		}
	}
}
