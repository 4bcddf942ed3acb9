/*
 * Handles the copy dialog's OK button: reads the chosen project and the trimmed new name from the
 * dialog's root view, passes them with the source's extension to the copy listener if one is set,
 * then dismisses.
 */
package com.pellevex.view.dialogs3;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import app.drawable.ViewIds;

import org.apache.commons.io.FilenameUtils;

class CopyOkListener implements View.OnClickListener {

	final FileCopyDialog dialog;
	final View view;
	
	CopyOkListener(FileCopyDialog dialog, View view) {
		this.dialog = dialog;
		this.view = view;
	}

	@Override
	public void onClick(View v) {	
		// FilenameUtils returns the extension without its dot, so "plan.dem" gives "dem"; a label
		// with no extension gives an empty string.
		String ext = FilenameUtils.getExtension(dialog.item.label);
		Spinner projects = (Spinner) view.findViewById(ViewIds.copyProjectSpinner);
		String project = (String) projects.getSelectedItem();
		EditText text = (EditText) view.findViewById(ViewIds.fileNameCopyText);		
		String filename = text.getText().toString().trim();
		if (dialog.listener!=null) dialog.listener.onCopyRequested(project , filename, ext);			
		dialog.dismiss();						
	}
}
