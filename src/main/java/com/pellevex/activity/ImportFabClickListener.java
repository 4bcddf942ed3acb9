/*
 * Closes the floating menu, then opens the create-file dialog. When drawerLocked is set, creation
 * is capped by spanCount.
 */
package com.pellevex.activity;

import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import app.files.core.FileUtils;

import com.github.clans.fab.FloatingActionMenu;

import java.io.File;

class ImportFabClickListener implements View.OnClickListener {

	final MyProjectManagerActivity activity;
	final FloatingActionMenu menu;

	ImportFabClickListener(MyProjectManagerActivity activity, FloatingActionMenu menu) {
		this.activity = activity;
		this.menu = menu;
	}

	@Override
	public void onClick(View view) {
		menu.close(false);
		if (activity.drawerLocked){
			File storageDir = activity.getFolderDir(null);
			File [] files = storageDir.listFiles(FileUtils.dexNameFilter);
			// Counts files in the root folder that pass dexNameFilter. For example, with spanCount
			// 5, five files block creation and four allow it. A null listing also allows it.
			if (files!=null && files.length>=activity.spanCount){
				Toast message = Toast.makeText(activity,"Limit of "+activity.spanCount+" files reach!  Please use Full Version to remove limit",Toast.LENGTH_LONG);
				message.setGravity(Gravity.TOP, 0,0);
				message.show();
				activity.showUpgradeDialog();
			}
			else
				activity.showCreateFileDialog();
		}
		else
			activity.showCreateFileDialog();

	}
}
