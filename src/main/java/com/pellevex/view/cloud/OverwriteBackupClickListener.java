/*
 * Keeps a backup of the existing target and its thumbnail next to it, then copies the source over
 * the target, tells the listener and closes the dialog. If either file is unset, the click does
 * nothing and the dialog stays open.
 */
package com.pellevex.view.cloud;

import android.view.View;

import app.files.core.FileUtils;

import java.io.File;

import org.apache.commons.io.FilenameUtils;

class OverwriteBackupClickListener implements View.OnClickListener {
	
	final OverwriteDialog dialog;
	
	OverwriteBackupClickListener(OverwriteDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		if (dialog.sourceFile == null || dialog.targetFile == null)
			return;
		
		String path = FilenameUtils.getFullPathNoEndSeparator(dialog.targetFile.getPath());
		
		String base =  FilenameUtils.getBaseName(dialog.targetFile.getPath());
		String ext =  FilenameUtils.getExtension(dialog.targetFile.getPath());
		
		// For a target /a/b/pic.png this gives path /a/b, base pic and ext png, so the backup is
		// /a/b/pic bak.png. A target with no extension gives a name ending in a dot.
		File bakFile = new File(path, base + " bak." + ext);
		// The backup is written before the overwrite below, so the old content survives it.
		FileUtils.copyFile(dialog.targetFile, bakFile);
		FileUtils.copyFile(FileUtils.thumbnailFile(dialog.targetFile), 
				FileUtils.thumbnailFile(bakFile));
		
		// now copy the source file over the target
		FileUtils.copyFile(dialog.sourceFile, dialog.targetFile);
		if (dialog.listener != null) {
			dialog.listener.onDone();
		}
		
		dialog.dismiss();
	}
};
