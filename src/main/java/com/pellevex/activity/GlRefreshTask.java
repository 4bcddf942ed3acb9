/*
 * Runnable that asks the menu owner's activity to refresh when it is run.
 */
package com.pellevex.activity;

class GlRefreshTask implements Runnable
{
	final ProjectMenuItemListener owner;

	GlRefreshTask(ProjectMenuItemListener owner)
	{
	    this.owner = owner;
	}
	
	@Override
	public void run()
	{
		owner.activity.refresh();
	}
}
