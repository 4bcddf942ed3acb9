/*
 * Click handler bound to one folder name; a click opens the file explorer for that folder through
 * the activity.
 */
package com.pellevex.activity;

import android.view.View;

class FolderClickListener implements View.OnClickListener{

	final String folderName;
	final MyProjectManagerActivity activity;

	FolderClickListener(MyProjectManagerActivity activity, String folderName) {
		this.activity = activity;
		this.folderName = folderName;
	}

	@Override
	public void onClick(View view) {
		activity.initFileExploreActivity(folderName);
	}

}
