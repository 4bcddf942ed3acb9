/*
 * Forwards a tapped icon's name to the adapter's tap listener, which is read at tap time, so
 * setting it later still takes effect.
 */
package com.pellevex.view.dialogs;

import android.view.View;

class IconClickListener implements View.OnClickListener {

    final IconPickerDialog.IconAdapter adapter;
    final String icon;

    IconClickListener(IconPickerDialog.IconAdapter adapter, String icon) {
        this.adapter = adapter;
        this.icon = icon;
    }

    @Override
    public void onClick(View view) {
        if (adapter.listener != null) {
            adapter.listener.onTap(this.icon);
        }
    }
}
