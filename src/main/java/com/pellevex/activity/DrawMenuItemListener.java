/*
 * Dispatches items of the drawing screen's overflow popup by item id. It reaches DrawingActivity
 * through the DrawMoreMenuListener that installs it. The items are home, help, preferences,
 * export, cloud management, style options, save and upgrade. Export and style options go to the
 * canvas view, and the rest go to the activity. An id that matches none of these does nothing.
 */
package com.pellevex.activity;

import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;
import android.widget.Toast;

import app.drawable.ViewIds;

import com.pellevex.view.cloud.UpgradeDialog;

class DrawMenuItemListener implements PopupMenu.OnMenuItemClickListener {
    final DrawMoreMenuListener host;
    DrawMenuItemListener(DrawMoreMenuListener host){
        this.host = host;
    }
    // Menu listener
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if(item.getItemId() == ViewIds.draw_menu_home){
            host.activity.exitToHome();
        }
        else if(item.getItemId() == ViewIds.draw_menu_help){
            host.activity.showHelpDialog();
        }
        else if(item.getItemId() == ViewIds.draw_menu_preferences) {
            host.activity.showPreferenceDialog();

        }
        else if(item.getItemId() == ViewIds.draw_menu_export){
            host.activity.canvasView.showExportSelectionDialog();
        }
        else if(item.getItemId() == ViewIds.draw_menu_manage_cloud){
            host.activity.showCloudManageDialog();
        }
        else if(item.getItemId() == ViewIds.draw_menu_style_options) {
            host.activity.canvasView.showOptionDialog();
        }
        else if(item.getItemId() == ViewIds.draw_menu_save){
            // A read-only import saves as a new file. Otherwise it saves only when a shape file
            // exists.
            if(host.activity.drawSettings.readOnly){
                host.activity.showSaveAsDialog();
            }else if(host.activity.shapeFile != null) {
                Toast.makeText(host.activity, "Saving ... ",Toast.LENGTH_SHORT).show();
                host.activity.shapeFile.save();
            }
        }
        else if(item.getItemId() == ViewIds.draw_menu_upgrade){
            // Shows the upgrade dialog under the fragment tag "fragment_upgrade_dialog" using the
            // activity's support fragment manager.
            new UpgradeDialog().show(host.activity.getSupportFragmentManager(),"fragment_upgrade_dialog");
        }

        // Returns false for every item, including the ones handled above.
        return false;
    }
}
