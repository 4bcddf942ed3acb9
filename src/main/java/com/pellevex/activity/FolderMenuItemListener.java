/*
 * Switches the project manager to folder view for the tapped item. The check mark moves from the
 * previously checked item to this one, and the activity then switches to the folder named by the
 * item's title. Always returns false.
 */
package com.pellevex.activity;

import android.view.MenuItem;

class FolderMenuItemListener implements MenuItem.OnMenuItemClickListener {

    final MyProjectManagerActivity activity;
    FolderMenuItemListener(MyProjectManagerActivity activity){
        this.activity = activity;
    }
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        activity.viewMode = MyProjectManagerActivity.ViewMode.Folder;

        if(activity.checkedFolderItem != null) activity.checkedFolderItem.setChecked(false);
        item.setCheckable(true);
        item.setChecked(true);
        activity.checkedFolderItem = item;

        MyProjectManagerActivity.switchFolder(activity,item.getTitle().toString());

        return false;
    }
}
