/*
 * Back arrow of the cloud library: it asks the host panel to show page 2, and does nothing if the
 * panel reference is gone.
 */
package com.pellevex.view.library;

import android.view.View;

class PageTwoClickListener implements View.OnClickListener {
    private final CloudLibraryFragment fragment;

    PageTwoClickListener(CloudLibraryFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(View view) {
        if(this.fragment.host != null && this.fragment.host.get()!=null) {
            this.fragment.host.get().showFragment(2);
        }
    }
}
