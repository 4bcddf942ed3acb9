package com.pellevex.view.dialogs3;

import android.view.View;

/**
 * Reports MOVE for the sheet's folder and closes the sheet; it is installed only when a listener
 * exists.
 */
class MoveOptionListener implements View.OnClickListener {

	final FolderOptionsSheet sheet;
	
	MoveOptionListener(FolderOptionsSheet sheet) {
		this.sheet = sheet;
	}

	@Override
	public void onClick(View v) {
		sheet.listener.onOptionSelected(FolderOptionsSheet.FolderAction.MOVE, sheet.folder);		
		sheet.dismiss();
	}
}
