/*
 * Runs on the UI thread and makes the shape library fragment repopulate its shapes.
 */
package com.pellevex.view.library;

class RefreshRunnable implements Runnable {
    private final ActivityRefreshCallback wrapper;

    RefreshRunnable(ActivityRefreshCallback wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public void run() {
        this.wrapper.fragment.populateShapes();
    }
}
