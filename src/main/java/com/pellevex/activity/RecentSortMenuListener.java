/*
 * Switches the project list to recent order when that menu item is chosen. The check mark moves to
 * this item, and the list is refreshed.
 */
package com.pellevex.activity;

import android.view.MenuItem;

class RecentSortMenuListener implements MenuItem.OnMenuItemClickListener {

    final MyProjectManagerActivity o;

    RecentSortMenuListener(MyProjectManagerActivity outer) {
        o = outer;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (o.checkedFolderItem != null)
            o.checkedFolderItem.setChecked(false);
        item.setCheckable(true);
        item.setChecked(true);
        o.checkedFolderItem = item;
        o.viewMode = MyProjectManagerActivity.ViewMode.Recent;
        // refresh
        o.refreshList(null);
        // Returning false leaves the click unconsumed, so Android's normal menu handling still
        // runs.
        return false;
    }
}
