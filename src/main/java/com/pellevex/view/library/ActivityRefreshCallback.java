/*
 * Carries a shape library load notification back to the UI thread, so that the fragment can
 * repopulate its shapes once loading finishes.
 */
package com.pellevex.view.library;

import java.lang.ref.WeakReference;
import java.util.Objects;

import app.shape.ShapeLibrary;

class ActivityRefreshCallback implements ShapeLibrary.LoadListener {

    final ShapeLibraryFragment fragment;
    private final WeakReference ref;

    ActivityRefreshCallback(ShapeLibraryFragment fragment, WeakReference ref) {
        this.fragment = fragment;
        this.ref = ref;
    }

    @Override
    public void onLoaded() {
        // The weak reference and its activity are checked first, so a fragment that was collected
        // or detached before loading ended gets no refresh.
        if (this.ref != null && this.ref.get() != null && ((ShapeLibraryFragment) this.ref.get()).getActivity() != null) {
            Objects.requireNonNull(((ShapeLibraryFragment) this.ref.get()).getActivity()).runOnUiThread(new RefreshRunnable(this));
        }
    }
}
