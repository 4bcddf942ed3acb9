/*
 * Bridges a grid tap to the picker's selection listener, then closes the picker whether or not a
 * listener was set.
 */
package com.pellevex.view.dialogs;

import com.pellevex.view.library.FontLibraryFragment.IconGridAdapter;

class IconPickerHandler implements IconGridAdapter.IconTapListener {

    final IconPickerDialog owner;

    IconPickerHandler(IconPickerDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onTap(String icon) {
        if (owner.listener != null) {
            owner.listener.onIconSelected(icon);
        }
        owner.dismiss();
    }

}
