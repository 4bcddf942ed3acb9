/*
 * Closes the switch-drive dialog on cancel, leaving onDriveChosen uncalled.
 */
package com.pellevex.view.dialogs3;

import android.view.View;

class SwitchDriveCancelListener implements View.OnClickListener {

	final SwitchDriveDialog dialog;
	
	SwitchDriveCancelListener(SwitchDriveDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();						
	}
}
