/*
 * Dismisses the delete dialog on cancel without calling its delete listener.
 */
package com.pellevex.view.dialogs3;

import android.view.View;

class FileDeleteCancelListener implements View.OnClickListener {

	final FileDeleteDialog dialog;
	
	FileDeleteCancelListener(FileDeleteDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();						
	}
}
