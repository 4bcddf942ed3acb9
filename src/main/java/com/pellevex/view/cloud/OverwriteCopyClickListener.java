/*
 * Leaves the existing target alone and copies the source to a new file in the same folder.
 * FileUtils.nextFreeName picks that file from the target's folder, base name and extension. If
 * either file is unset, the click does nothing.
 */
package com.pellevex.view.cloud;

import android.util.Log;
import android.view.View;

import app.files.core.FileUtils;

import java.io.File;

import org.apache.commons.io.FilenameUtils;

class OverwriteCopyClickListener implements View.OnClickListener {
	
	final OverwriteDialog dialog;
	
	OverwriteCopyClickListener(OverwriteDialog dialog) {
		this.dialog = dialog;
	}
	
	public void onClick(View view) {
		if (dialog.sourceFile == null || dialog.targetFile == null)
			return;
		
		String path = FilenameUtils.getFullPathNoEndSeparator(dialog.targetFile.getPath());
		
		String base =  FilenameUtils.getBaseName(dialog.targetFile.getPath());
		String ext =  FilenameUtils.getExtension(dialog.targetFile.getPath());
		
		File newFile = FileUtils.nextFreeName(path, base, ext);
		
		// When no free name is returned nothing is copied, but the listener is still told and the
		// dialog still closes.
		if (newFile != null) {
			Log.d("FileOverwriteDialog", "copy " + newFile.getPath());
			FileUtils.copyFile(dialog.sourceFile, newFile);
		}

		if (dialog.listener != null) {
			dialog.listener.onDone();
		}
		
		dialog.dismiss();
	}
};
