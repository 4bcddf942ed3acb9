/*
 * Opens the mapping screen's overflow popup menu when its button is clicked. Item visibility is
 * set before the menu shows: upgrade appears in the lite version, and home appears only on a
 * compact screen. Clicks on items go to MapMenuItemListener.
 */
package com.pellevex.activity;

import android.support.v7.widget.PopupMenu;
import android.view.View;

import app.drawable.MenuIds;
import app.drawable.ViewIds;

import com.pellevex.data.ApplicationData;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

class MappingMenuListener implements View.OnClickListener
{
	final MappingActivity activity;
	final WeakReference reference;

	MappingMenuListener(MappingActivity activity, WeakReference reference)
	{
		this.activity = activity;
		this.reference = reference;
	}

	@Override
	public void onClick(View view)
	{
		PopupMenu menu = new PopupMenu(this.activity, view);
		menu.getMenuInflater().inflate(MenuIds.map_menu_more, menu.getMenu());
		// Outside the lite version the upgrade item keeps whatever visibility the menu resource
		// gives it.
		if(ApplicationData.liteVersion)
		{
			menu.getMenu().findItem(ViewIds.map_menu_upgrade).setVisible(true);
		}

		if(this.activity.mainMenu.compactScreen)
		{
			menu.getMenu().findItem(ViewIds.map_menu_home).setVisible(true);
		} else
		{
			menu.getMenu().findItem(ViewIds.map_menu_home).setVisible(false);
		}

		try
		{
			// Make the popup show the menu item icons
			Field popupField = PopupMenu.class.getDeclaredField("mPopup");
			// mPopup is a private field of the support PopupMenu, so it is reached by reflection.
			// Any failure is swallowed, and the menu then shows without icons.
			popupField.setAccessible(true);
			Object popup = popupField.get(menu);
			Class[] parameterTypes = new Class[]{Boolean.TYPE};
			Method setForceShowIcon = popup.getClass().getDeclaredMethod("setForceShowIcon", parameterTypes);
			setForceShowIcon.invoke(popup, new Object[]{Boolean.valueOf(true)});
		} catch (Exception e)
		{
			;
		}

		menu.setOnMenuItemClickListener(new MapMenuItemListener(this));
		menu.show();
	}
}
