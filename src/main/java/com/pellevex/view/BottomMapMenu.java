/*
 * Bottom map menu that inflates one of two overlay layouts, chosen by AppSettings.bottomMenuRight,
 * and pins it to the bottom end or bottom start corner. The constructor inflates once, and calling
 * inflateMenu again rebuilds the menu for the current setting. The pan/zoom methods look up their
 * views in the layout inflated last, while show and hide toggle the whole menu.
 */
package com.pellevex.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import app.drawable.LayoutRes;
import app.drawable.ViewIds;

import com.pellevex.data.AppSettings;

public class BottomMapMenu extends RelativeLayout
{

	public BottomMapMenu(Context context)
	{
		super(context);
		inflateMenu();
	}

	public int menuState = 0;

	public View findChildView(int id)
	{
		return findViewById(id);		
	}

	public void hidePanZoomControls()
	{
		// Visibility 8 is View.GONE, so both controls also give up their layout space.
		findViewById(ViewIds.pan_zoom_trackpad).setVisibility(8);
		findViewById(ViewIds.pan_zoom_slider).setVisibility(8);
	}
	
	public void inflateMenu()
	{
		// Drops the previous layout first so that a re-inflate replaces the menu instead of
		// stacking a second one.
		this.removeAllViews();
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService( Context.LAYOUT_INFLATER_SERVICE );

		android.view.View menu;
		if(AppSettings.bottomMenuRight)
			menu = inflater.inflate(LayoutRes.mapmenu_bottom_right_overlay,null);
		else
			menu = inflater.inflate(LayoutRes.mapmenu_bottom_overlay,null);

		addView(menu);

		RelativeLayout.LayoutParams menuParams = new RelativeLayout.LayoutParams( 
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		if(AppSettings.bottomMenuRight)
			menuParams.addRule(RelativeLayout.ALIGN_PARENT_END);
		else
			menuParams.addRule(RelativeLayout.ALIGN_PARENT_START);
		
		menuParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		menu.setLayoutParams(menuParams);
	}

	public void show()
	{
		setVisibility(0);
	}
	
	public void showPanZoomControls()
	{
		findViewById(ViewIds.pan_zoom_trackpad).setVisibility(0);
		findViewById(ViewIds.pan_zoom_slider).setVisibility(0);		
	}
	
	public void hide()
	{		
		this.setVisibility(8);
	}	
}
