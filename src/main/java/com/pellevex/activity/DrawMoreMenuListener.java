/*
 * On each click, builds a new popup menu anchored at the clicked view from draw_menu_more. It sets
 * which optional items are visible, tries to force icons to show, and attaches a
 * DrawMenuItemListener that carries this listener as its host. Then it shows the menu.
 */
package com.pellevex.activity;

import android.support.v7.widget.PopupMenu;
import android.view.View;

import app.drawable.MenuIds;
import app.drawable.ViewIds;

import com.pellevex.data.ApplicationData;

import java.lang.reflect.Field;

class DrawMoreMenuListener implements View.OnClickListener {
    final DrawingActivity activity;
    DrawMoreMenuListener(DrawingActivity activity){
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {

        PopupMenu menu = new PopupMenu(activity,v);
        menu.getMenuInflater().inflate(MenuIds.draw_menu_more, menu.getMenu());

        // The upgrade item is made visible only in the lite version; otherwise it keeps its
        // inflated visibility.
        if(ApplicationData.liteVersion)
            menu.getMenu().findItem(ViewIds.draw_menu_upgrade).setVisible(true);
        // The home entry appears in this menu only when the main menu is compact.
        if(activity.mainMenu.compact){
            menu.getMenu().findItem(ViewIds.draw_menu_home).setVisible(true);
        }else{
            menu.getMenu().findItem(ViewIds.draw_menu_home).setVisible(false);
        }


        // Force popup menu to show icon
        try {
            // Reaches PopupMenu's private "mPopup" field and calls its setForceShowIcon(true) by
            // reflection. Any failure is swallowed, so the menu still opens without forced icons.
            Field field = PopupMenu.class.getDeclaredField("mPopup");
            field.setAccessible(true);
            Object menuPopupHelper = field.get(menu);
            menuPopupHelper.getClass().getDeclaredMethod("setForceShowIcon", boolean.class)
                    .invoke(menuPopupHelper, true);
        }catch (Exception e){

        }

        menu.setOnMenuItemClickListener(new DrawMenuItemListener(this));

        menu.show();
    }
}
