/*
 * Toolbar handler for the import dialog: the import-selection item runs the dialog's listener, if
 * one is set, and then closes the dialog.
 */
package com.pellevex.view.dialogs;

import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import app.drawable.ViewIds;

class CloudMenuListener implements Toolbar.OnMenuItemClickListener {

    final CloudImportDialog dialog;

    CloudMenuListener(CloudImportDialog dialog) {
        this.dialog = dialog;
    }


    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Handle item selection
        if (item.getItemId() == ViewIds.menu_cloud_import_selection)
        {
            if (dialog.listener != null) {
                dialog.listener.execute();
            }
            dialog.dismiss();
            return true;
        }
        // Other items return false, so the toolbar treats them as not handled here.
        return false;
    }
}
