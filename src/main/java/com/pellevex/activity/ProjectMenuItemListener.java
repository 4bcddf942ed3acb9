/*
 * Dispatches the project manager's toolbar menu items by id. Cloud import, file import and storage
 * migration are gated by drawerLocked, which turns them into a full-version message plus the
 * upgrade dialog. The sort items store "date" or "name" under "file_sort_option" and refresh the
 * list; cloud management and backup open their dialogs directly.
 */
package com.pellevex.activity;

import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.MenuItem;
import android.widget.Toast;

import app.drawable.ViewIds;

class ProjectMenuItemListener implements Toolbar.OnMenuItemClickListener {

	final MyProjectManagerActivity activity;

	ProjectMenuItemListener(MyProjectManagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {

		if (item.getItemId() == ViewIds.menu_pm_manage_cloud){
			activity.showCloudManager();

		} else if (item.getItemId() == ViewIds.menu_pm_cloud_import){
			/**
			 * Import file from cloud storage
			 */
			if (!activity.drawerLocked){
				// Both cloud-import branches are posted through runOnUiThread as tasks built from
				// this listener rather than run inline.
				activity.runOnUiThread(new GlRefreshTask(this));
			}
			else{
				activity.runOnUiThread(new FullVersionToastTask(this));
			}

		} else if (item.getItemId() == ViewIds.menu_pm_file_import){
			if (!activity.drawerLocked)
				activity.showImportDialog();
			else {
				final Toast message = Toast.makeText(activity, "This feature is available to FULL Version only!", Toast.LENGTH_LONG);
				message.setGravity(Gravity.TOP, 0, 0);
				message.show();
				activity.showUpgradeDialog();
			}

		} else if (item.getItemId() == ViewIds.menu_pm_sort_date){
			activity.app.setPreference("file_sort_option", "date");
			activity.refreshFileList();

		} else if (item.getItemId() == ViewIds.menu_pm_sort_name){
			activity.app.setPreference("file_sort_option", "name");
			activity.refreshFileList();

		} else if (item.getItemId() == ViewIds.menu_pm_backup){
			activity.showBackupDialog();

		} else if (item.getItemId() == ViewIds.menu_pm_migrate_storage){
			if (!activity.drawerLocked)
				activity.showSwitchDriveDialog();
			else {
				final Toast message = Toast.makeText(activity, "This feature is available to FULL Version only!", Toast.LENGTH_LONG);
				message.setGravity(Gravity.TOP, 0, 0);
				message.show();
				activity.showUpgradeDialog();
			}
		}
		// False is returned for every item, matched or not, so the toolbar is told the click was
		// not consumed.
		return false;
	}
}
