/*
 * Click handler that toggles the navigation drawer on the start edge. It closes the drawer when it
 * is open and opens it otherwise, so repeated clicks alternate.
 */
package com.pellevex.activity;

import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;

class DrawerToggleListener implements View.OnClickListener
{
	final MyProjectManagerActivity activity;
    final DrawerLayout drawer;

	DrawerToggleListener(MyProjectManagerActivity activity, DrawerLayout drawer)
	{  
		this.activity = activity;
		this.drawer = drawer;
	}
	@Override
	public void onClick(View view)
	{
		// START follows the layout direction, so this is the left drawer in left-to-right layouts
		// and the right drawer in right-to-left ones.
		if(drawer.isDrawerOpen(Gravity.START))
	    {
            drawer.closeDrawer(Gravity.START);
        } else
        {
            drawer.openDrawer(Gravity.START);
        }
	}
}
