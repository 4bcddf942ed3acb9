/*
 * Passes the dialog's file to the delete listener if one is set, and dismisses the dialog in
 * either case.
 */
package com.pellevex.view.dialogs3;

import android.view.View;

class FileDeleteOkListener implements View.OnClickListener {

	final FileDeleteDialog dialog;
	
	FileDeleteOkListener(FileDeleteDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {		
		if (dialog.listener!=null) dialog.listener.onDeleteConfirmed(dialog.item.file);				
		dialog.dismiss();						
	}
}
