/*
 * Top map menu that inflates a floating-action-button bar pinned to the top right and switches it
 * between an edit state and a locked state. showActionButtons reveals the edit buttons and gives
 * the lock button its normal tint, and hideActionButtons hides them and applies the selected tint.
 * On screens under 380 dp wide, compactScreen makes the project-home button swap with the edit
 * buttons, so it is visible only while they are hidden.
 */
package com.pellevex.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.support.design.widget.FloatingActionButton;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import app.drawable.ColorRes;
import app.drawable.LayoutRes;
import app.drawable.ViewIds;

public class TopMapMenu extends RelativeLayout 
{
	/**
	 * Set only by the constructor; both button toggles read it.
	 */
	public boolean compactScreen = false;
	
	
	public int layoutMode = 0;
	

	public TopMapMenu(Context context)
	{
		super(context);

		// context must be an Activity for this cast.
		android.view.Display display= ((Activity)context).getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();

		DisplayMetrics metrics = getResources().getDisplayMetrics();


		LayoutInflater inflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );

		android.view.View menu = inflater.inflate(LayoutRes.mapmenu_top_overlay,null);
		
		
		addView(menu);

		RelativeLayout.LayoutParams menuParams = new RelativeLayout.LayoutParams( 
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// ALIGN_PARENT_RIGHT is absolute, so the bar stays on the right in right-to-left layouts
		// too.
		menuParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		menuParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		menu.setLayoutParams(menuParams);
		
		// Width in dp is widthPixels / density: 720 px at density 2 is 360 dp, below 380, so the
		// screen counts as compact.
		if( metrics != null && metrics.widthPixels / metrics.density < 380)
		{
			//Hide some buttons on small displays
			compactScreen = true;		
		}
		
	}

	public View findChildView(int i)
	{
		return findViewById(i);
	}

	/**
	 * Shows the redo, undo, palette, shape library and more-options buttons.
	 */
	public void showActionButtons()
	{
		FloatingActionButton deleteButton = (FloatingActionButton) findViewById(ViewIds.map_menu_delete);

		((FloatingActionButton) findViewById(ViewIds.map_menu_redo)).show();
		((FloatingActionButton) findViewById(ViewIds.map_menu_undo)).show();
		((FloatingActionButton) findViewById(ViewIds.map_menu_palette)).show();
		((FloatingActionButton) findViewById(ViewIds.map_menu_shape_library)).show();
		((FloatingActionButton) findViewById(ViewIds.map_menu_more_options)).show();
		
		// On compact screens project home gives way to the edit buttons.
		if(compactScreen)  ((FloatingActionButton) findViewById(ViewIds.map_menu_projecthome)).hide();
		
		FloatingActionButton lockButton = (FloatingActionButton) findViewById(ViewIds.map_menu_lock);
		int color = getResources().getColor(ColorRes.fa_button_background);
		lockButton.setBackgroundTintList(ColorStateList.valueOf(color));
	}

	/**
	 * Hides seven buttons, delete and note among them, and on compact screens brings project home
	 * back.
	 */
	public void hideActionButtons()
	{
		((FloatingActionButton) findViewById(ViewIds.map_menu_delete)).hide();
		((FloatingActionButton) findViewById(ViewIds.map_menu_note)).hide();
		((FloatingActionButton) findViewById(ViewIds.map_menu_redo)).hide();
		((FloatingActionButton) findViewById(ViewIds.map_menu_undo)).hide();
		((FloatingActionButton) findViewById(ViewIds.map_menu_palette)).hide();
		((FloatingActionButton) findViewById(ViewIds.map_menu_shape_library)).hide();
		((FloatingActionButton) findViewById(ViewIds.map_menu_more_options)).hide();
		
		if(compactScreen)  ((FloatingActionButton) findViewById(ViewIds.map_menu_projecthome)).show();
		
		FloatingActionButton lockButton = (FloatingActionButton) findViewById(ViewIds.map_menu_lock);
		int color = getResources().getColor(ColorRes.fa_button_background_selected);
		lockButton.setBackgroundTintList(ColorStateList.valueOf(color));
	}
}
