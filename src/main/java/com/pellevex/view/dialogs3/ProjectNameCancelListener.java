/*
 * Closes the project-name dialog on cancel, so no name reaches onNameEntered.
 */
package com.pellevex.view.dialogs3;

import android.view.View;

class ProjectNameCancelListener implements View.OnClickListener {

	final ProjectNameDialog dialog;
	
	ProjectNameCancelListener(ProjectNameDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();						
	}
}
