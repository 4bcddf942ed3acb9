/*
 * Click handler that calls the activity's exitWithSave for whatever view it is attached to.
 */
package com.pellevex.activity;

import android.view.View;

class MappingButtonListener implements View.OnClickListener
{
	final MappingActivity activity;
	MappingButtonListener(MappingActivity activity)
	{  
		this.activity = activity;
	}
	@Override
	public void onClick(View view)
	{
		activity.exitWithSave();
	}
}
