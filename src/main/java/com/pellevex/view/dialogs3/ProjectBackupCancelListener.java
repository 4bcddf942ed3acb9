/*
 * Closes the backup dialog on cancel, so onBackupConfirmed is not called for this dialog.
 */
package com.pellevex.view.dialogs3;

import android.view.View;

class ProjectBackupCancelListener implements View.OnClickListener {

	final ProjectBackupDialog dialog;
	
	ProjectBackupCancelListener(ProjectBackupDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();						
	}
}
