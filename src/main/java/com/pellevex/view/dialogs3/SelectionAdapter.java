/*
 * Forwards each file picked in a FileListAdapter import list to the import dialog's
 * showConfirmDialog.
 */
package com.pellevex.view.dialogs3;

import app.files.core.FileItem;
import app.files.ui.FileListAdapter;

class SelectionAdapter implements FileListAdapter.ImportListener {

   final ImportDialog dialog;
	
	SelectionAdapter(ImportDialog dialog) {
	   this.dialog = dialog;
	}

	@Override
	public void onImport(FileItem item) {
		dialog.showConfirmDialog(item);
	}
}
