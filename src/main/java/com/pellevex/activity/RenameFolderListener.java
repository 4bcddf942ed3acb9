/*
 * Renames a project folder by creating the new folder under the root and moving the old one into
 * it. Names already taken are refused with a message.
 */
package com.pellevex.activity;

import app.files.core.FileItem;
import app.files.core.FileUtils;

import com.pellevex.data.ApplicationData;
import com.pellevex.view.dialogs3.FolderMoveDialog;

import java.io.File;

class RenameFolderListener implements FolderMoveDialog.FolderMoveListener {

	final MyProjectManagerActivity activity;

	RenameFolderListener(MyProjectManagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onMove(FileItem item, String targetFolder) {
		File targetFolderFile = activity.getFolderDir(null);

		File newFile = new File(targetFolderFile,targetFolder);
		if (newFile.exists()){
			activity.showMessage("folder already existed");
		}
		else{
			// The new folder is made before the move and stays even if the move fails.
			newFile.mkdir();

			targetFolderFile=activity.getFolderDir(targetFolder);
			if (FileUtils.moveDirectory(activity, item.file, targetFolderFile, ApplicationData.externalStorage )){
				// On internal storage the old entry is also removed by name with the activity's
				// deleteFile.
				if (!ApplicationData.externalStorage){
					activity.deleteFile(item.name);
				}
				activity.showMessage("folder rename success!");
				activity.setLastVisitProjectPage(targetFolder);

			}

			else{
				activity.showMessage("folder rename failed!");
			}
		}

	}
}
