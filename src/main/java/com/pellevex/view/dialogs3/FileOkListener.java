/*
 * When OK is tapped, reads the trimmed name and the chosen file type, reports them to the dialog's
 * listener if one is set, then dismisses.
 */
package com.pellevex.view.dialogs3;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import app.drawable.ViewIds;

class FileOkListener implements View.OnClickListener {

	final FileNameDialog dialog;
	final View view;
	
	FileOkListener(FileNameDialog dialog, View view) {
		this.dialog = dialog;
		this.view = view;
	}

	@Override
	public void onClick(View v) {		
		EditText text = (EditText) view.findViewById(ViewIds.fileNameText);		
		String filename = text.getText().toString().trim();
		RadioButton mindMap = (RadioButton) view.findViewById(ViewIds.fileTypeMindmap);
		// The extension keeps its dot: the mind map radio gives ".dem" and anything else gives
		// ".de".
		String extension = mindMap.isChecked() ? ".dem" : ".de";
		if (dialog.listener!=null) dialog.listener.onFileNamed(filename, extension);			
		dialog.dismiss();						
	}
}
