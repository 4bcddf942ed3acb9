/*
 * Closes the copy dialog when cancel is tapped, without calling its copy listener.
 */
package com.pellevex.view.dialogs3;

import android.view.View;

class CopyCancelListener implements View.OnClickListener {

	final FileCopyDialog dialog;
	
	CopyCancelListener(FileCopyDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();						
	}
}
