/*
 * Passes a tap on an icon cell to the adapter's tap listener, with that cell's glyph name, when a
 * listener is set.
 */
package com.pellevex.view.library;

import android.view.View;

class IconTapClickListener implements View.OnClickListener {
    private final FontLibraryFragment.IconGridAdapter adapter;
    private final String name;

    IconTapClickListener(FontLibraryFragment.IconGridAdapter adapter, String name) {
        this.adapter = adapter;
        this.name = name;
    }

    @Override
    public void onClick(View v) {
        // The listener is read at click time, so a listener set after binding still receives taps.
        if (this.adapter.selectionListener != null) {
            this.adapter.selectionListener.onTap(this.name);
        }
    }
}
