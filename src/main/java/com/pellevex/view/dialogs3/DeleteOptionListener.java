/*
 * Reports DELETE for the sheet's folder and closes the sheet; the sheet installs it only when a
 * listener is set.
 */
package com.pellevex.view.dialogs3;

import android.view.View;

class DeleteOptionListener implements View.OnClickListener {

	final FolderOptionsSheet sheet;
	
	DeleteOptionListener(FolderOptionsSheet recipient) {
		this.sheet = recipient;
	}

	@Override
	public void onClick(View v) {
		sheet.listener.onOptionSelected(FolderOptionsSheet.FolderAction.DELETE, sheet.folder);		
		sheet.dismiss();
	}
}
