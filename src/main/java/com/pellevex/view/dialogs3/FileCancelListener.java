/*
 * Dismisses the file-name dialog on cancel, so no name reaches its listener.
 */
package com.pellevex.view.dialogs3;

import android.view.View;

class FileCancelListener implements View.OnClickListener {

	final FileNameDialog dialog;
	
	FileCancelListener(FileNameDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();						
	}
}
