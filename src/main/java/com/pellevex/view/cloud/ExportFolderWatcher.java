package com.pellevex.view.cloud;

import android.support.design.widget.TextInputEditText;
import android.text.Editable;
import android.text.TextWatcher;

/**
 * Stores the export folder name as it is typed; a name the manager refuses is marked on the field
 * until a good name follows.
 */
class ExportFolderWatcher implements TextWatcher {

	final CloudManageDialog dialog;
	final TextInputEditText field;

	ExportFolderWatcher(CloudManageDialog dialog, TextInputEditText field) {
		this.dialog = dialog;
		this.field = field;
	}

	/**
	 * Only afterTextChanged acts. The other two methods are required by TextWatcher and do
	 * nothing.
	 */
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Runs after every edit, so each partial name goes to the manager in turn. Its answer sets
		// the error or clears it with null.
		if (!dialog.cloudManager.setExportFolder(s.toString()))
			field.setError("Invalid folder name");
		else
			field.setError(null);
	}
}
