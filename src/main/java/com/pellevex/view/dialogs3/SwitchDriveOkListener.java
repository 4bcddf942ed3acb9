/*
 * If a listener is set, calls onDriveChosen with a null file and false, then dismisses; the dialog
 * itself collects no choice to pass along.
 */
package com.pellevex.view.dialogs3;

import android.view.View;

class SwitchDriveOkListener implements View.OnClickListener {

	final SwitchDriveDialog dialog;

	SwitchDriveOkListener(SwitchDriveDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {			
		if (dialog.listener!=null) dialog.listener.onDriveChosen(null, false);
		dialog.dismiss();						
	}
}
