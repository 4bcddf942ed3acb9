package com.pellevex.view.cloud;

import android.view.View;

import app.files.core.FileUtils;

/**
 * Copies the source file over the target, then tells the listener and closes the dialog.
 */
class OverwriteClickListener implements View.OnClickListener {
	
	final OverwriteDialog dialog;
	
	OverwriteClickListener(OverwriteDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		// With either file unset, the click does nothing and the dialog stays open.
		if (dialog.sourceFile == null || dialog.targetFile == null)
			return;
		
		FileUtils.copyFile(dialog.sourceFile, dialog.targetFile);
		if (dialog.listener != null) {
			dialog.listener.onDone();
		}
		
		// Dismissed only after onDone returns, so the listener runs while the dialog is still
		// showing.
		dialog.dismiss();
	}
};
