/*
 * Forwards any click on the view it is attached to straight to the owning shape library fragment's
 * image picker.
 */
package com.pellevex.view.library;

import android.view.View;

class ActionClickListener implements View.OnClickListener {
    private final ShapeLibraryFragment fragment;

    ActionClickListener(ShapeLibraryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        this.fragment.pickImage();
    }
}
