package com.pellevex.activity;

import android.view.View;

/**
 * Opens the option sheet (rename, delete) of the folder shown.
 */
class FolderOptionClickListener implements View.OnClickListener {
	final MyProjectManagerActivity activity;

	FolderOptionClickListener(MyProjectManagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		// showFolderOptions does nothing itself when Recent or "General" is shown.
		activity.showFolderOptions();
	}
}
