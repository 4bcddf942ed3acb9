/*
 * Dismisses the import dialog itself when its cancel button is tapped.
 */
package com.pellevex.view.dialogs3;

import android.view.View;

class ImportCancelDismisser implements View.OnClickListener {

   final ImportDialog dialog;
	
	ImportCancelDismisser(ImportDialog dialog) {
	   this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
