/*
 * Returns from the font icon page to library page 2 when the back arrow is tapped, and does
 * nothing if the host panel is gone.
 */
package com.pellevex.view.library;

import android.view.View;

class FontBackClickListener implements View.OnClickListener {
    private final FontLibraryFragment fragment;

    FontBackClickListener(FontLibraryFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(View view) {
        if(this.fragment.host != null && this.fragment.host.get()!=null) {
            this.fragment.host.get().showFragment(2);
        }
    }
}
