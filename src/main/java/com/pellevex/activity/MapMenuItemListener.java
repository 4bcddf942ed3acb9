/*
 * Dispatches clicks on the map popup menu to the activity reached through the holder: exit with
 * save, help, export, cloud management, style options, save and upgrade. Item ids are compared in
 * turn, and an id that matches none of them does nothing.
 */
package com.pellevex.activity;

import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;
import android.widget.Toast;

import app.drawable.ViewIds;

import com.pellevex.view.cloud.UpgradeDialog;

class MapMenuItemListener implements PopupMenu.OnMenuItemClickListener
{
	final MappingMenuListener holder;
	 
	MapMenuItemListener(MappingMenuListener holder)
	{  
		this.holder = holder;
	}
	
	@Override
	public boolean onMenuItemClick(MenuItem item)
	{
		if (item.getItemId() == ViewIds.map_menu_home) 
        { 
			holder.activity.exitWithSave();
		}else if (item.getItemId() == ViewIds.map_menu_help) 
        {  
			holder.activity.showHelpDialog();
        }else if (item.getItemId() == ViewIds.map_menu_export) 
        {
            //show the png export dialog
            holder.activity.showExportSelectedFileDialog();  

        }else if(item.getItemId() == ViewIds.map_menu_manage_cloud)
        {	
        	holder.activity.showCloudManageDialog();

        }else if(item.getItemId() == ViewIds.map_menu_style_options)
        {
	        holder.activity.showOptionsDialog(); 

        }else if(item.getItemId() == ViewIds.map_menu_save)
        {
        	// Save only proceeds while the holder's reference still yields an object. A read-only
        	// map is sent to the save-as dialog instead, so the opened file is never written over.
        	if(holder.reference.get() != null)
        	{      
        		if(holder.activity.mindMap.readOnly)
        		{
        			((MappingActivity) holder.reference.get()).showSaveAsDialog();
        		}else
        		{       			
        			// When no saver is set, the save item does nothing, not even the toast.
        			if(holder.activity.saver != null)
        			{
        				Toast.makeText(holder.activity, "Saving ... ", Toast.LENGTH_SHORT).show();
        				holder.activity.saver.save();
        			} 
        		} 
        	}
        }else if(item.getItemId() == ViewIds.map_menu_upgrade)
        {	
        	new UpgradeDialog().show(holder.activity.getSupportFragmentManager(), "fragment_upgrade_dialog");
        }
       
		// Returning false tells the PopupMenu the click was not consumed, even when an item was
		// handled above.
		return false;
	}
}
