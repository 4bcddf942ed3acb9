/*
 * Closes the import confirmation dialog on cancel, leaving its import listener uncalled.
 */
package com.pellevex.view.dialogs3;

import android.view.View;

class ImportCancelListener implements View.OnClickListener {

	final ImportDialog.ImportConfirmDialog holder;
	
	ImportCancelListener(ImportDialog.ImportConfirmDialog holder) {
		this.holder = holder;
	}

	@Override
	public void onClick(View v) {
		holder.dismiss();						
	}
}
