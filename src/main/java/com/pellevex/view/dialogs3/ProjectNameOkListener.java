/*
 * Passes the trimmed project name to the listener if one is set, then dismisses; a blank entry is
 * passed as an empty string.
 */
package com.pellevex.view.dialogs3;

import android.view.View;
import android.widget.EditText;

import app.drawable.ViewIds;

class ProjectNameOkListener implements View.OnClickListener {

	final ProjectNameDialog dialog;
	final View view;
	
	ProjectNameOkListener(ProjectNameDialog dialog, View view) {
		this.dialog = dialog;
		this.view = view;
	}

	@Override
	public void onClick(View v) {		
		EditText text = (EditText) view.findViewById(ViewIds.projectNameText);		
		String pName = text.getText().toString().trim();
		if (dialog.listener!=null) dialog.listener.onNameEntered(pName);			
		dialog.dismiss();						
	}
}
