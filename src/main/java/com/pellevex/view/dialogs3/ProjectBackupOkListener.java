/*
 * Reads the external-target and back-up-all checkboxes at click time and passes them, with the
 * dialog's file, to the backup listener if one is set; the dialog is dismissed in either case.
 */
package com.pellevex.view.dialogs3;

import android.view.View;
import android.widget.CheckBox;

import app.drawable.ViewIds;

class ProjectBackupOkListener implements View.OnClickListener {

	final ProjectBackupDialog dialog;
	final View view;
	
	ProjectBackupOkListener(ProjectBackupDialog recipient, View view) {
		this.dialog = recipient;
		this.view = view;
	}

	@Override
	public void onClick(View v) {			
		CheckBox box2 = (CheckBox) view.findViewById(ViewIds.backupToExternal);						
		CheckBox box3 = (CheckBox) view.findViewById(ViewIds.backupAll);														
		boolean externalBackup = box2.isChecked();
		if (dialog.listener!=null) dialog.listener.onBackupConfirmed(dialog.file, externalBackup, box3.isChecked());			
		dialog.dismiss();						
	}
}
