/*
 * Asks the host panel to show library page 3 when clicked, and does nothing if the panel reference
 * is unset or already cleared.
 */
package com.pellevex.view.library;

import android.view.View;

class PageThreeClickListener implements View.OnClickListener {
    private final ShapeLibraryFragment fragment;

    PageThreeClickListener(ShapeLibraryFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(View view) {
        if(this.fragment.hostRef != null && this.fragment.hostRef.get()!=null) {
            this.fragment.hostRef.get().showFragment(3);
        }
    }
}
