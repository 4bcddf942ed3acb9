/*
 * Turns a tap on an icon into a selection event: it wraps the icon name in dots and maps the size
 * spinner's text to a number.
 */
package com.pellevex.view.library;

import android.widget.Spinner;

class FontIconSelectHandler implements FontLibraryFragment.IconGridAdapter.IconTapListener {
    private final FontLibraryFragment fragment;
    private final Spinner spinner;

    FontIconSelectHandler(FontLibraryFragment fragment, Spinner spinner) {
        this.fragment = fragment;
        this.spinner = spinner;
    }

    @Override
    public void onTap(String name) {
        // For example, a tap on fa-folder while normal is selected sends .fa-folder. with size 64.
        String iconName = "." + name + ".";
        if (this.fragment.selectionListener != null) {
            int size = 64;
            // small maps to 32, large to 96, and normal or anything else to 64; the spinner is
            // read at tap time.
            if (this.spinner.getSelectedItem().equals("small")) {
                size = 32;
            } else if (this.spinner.getSelectedItem().equals("large")) {
                size = 96;
            }
            this.fragment.selectionListener.onSelect(iconName, size);
        }
    }
}
