/*
 * Handles the cloud button of a floating action menu. The menu closes at once. The cloud selection
 * then opens unless the activity's drawerLocked flag is set; in that case a top-aligned
 * full-version toast and the upgrade dialog appear instead.
 */
package com.pellevex.activity;

import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.github.clans.fab.FloatingActionMenu;

class CloudMenuClickListener implements View.OnClickListener {

	final MyProjectManagerActivity activity;
	final FloatingActionMenu menu;

	CloudMenuClickListener(MyProjectManagerActivity activity, FloatingActionMenu menu) {
		this.activity = activity;
		this.menu = menu;
	}

	@Override
	public void onClick(View view) {
		menu.close(false);
		if (!activity.drawerLocked)
			activity.showCloudSelection();
		else{
			Toast message = Toast.makeText(activity,"This feature is available to FULL Version only!",Toast.LENGTH_LONG);
			message.setGravity(Gravity.TOP, 0,0);
			message.show();
			activity.showUpgradeDialog();
		}
	}
}
