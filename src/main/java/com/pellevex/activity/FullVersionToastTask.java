/*
 * Shows a long toast at the top of the screen saying the feature needs the full version. It then
 * asks the menu owner's activity to show its upgrade dialog.
 */
package com.pellevex.activity;

import android.view.Gravity;
import android.widget.Toast;

class FullVersionToastTask implements Runnable
{
	final ProjectMenuItemListener owner;

	FullVersionToastTask(ProjectMenuItemListener owner)
	{
	    this.owner = owner;
	}
	
	@Override
	public void run()
	{
		Toast toast = Toast.makeText(owner.activity, "This feature is available to FULL Version only!", Toast.LENGTH_LONG);
		toast.setGravity(Gravity.TOP, 0, 0);

		toast.show();
		owner.activity.showUpgradeDialog();
	}
}
