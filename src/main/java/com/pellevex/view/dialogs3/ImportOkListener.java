/*
 * Confirms an import: reads the selected project and the trimmed file name from the confirmation
 * view, passes them with the item's file to the holder's listener when one is set, then dismisses
 * the confirmation.
 */
package com.pellevex.view.dialogs3;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import app.drawable.ViewIds;

class ImportOkListener implements View.OnClickListener {

	final ImportDialog.ImportConfirmDialog holder;
	final View view;
	
	ImportOkListener(ImportDialog.ImportConfirmDialog holder, View view) {
		this.holder = holder;
		this.view = view;
	}

	@Override
	public void onClick(View v) {	

		Spinner projects = (Spinner) view.findViewById(ViewIds.importProjectSpinner);
		// The spinner's items are read as strings; with nothing selected, getSelectedItem gives
		// null.
		String project = (String) projects.getSelectedItem();
		EditText text = (EditText) view.findViewById(ViewIds.importFileNameText);		
		String filename = text.getText().toString().trim();
		if (holder.listener!=null) holder.listener.onImport(holder.item.file, project , filename);			
		holder.dismiss();						
	}
}
