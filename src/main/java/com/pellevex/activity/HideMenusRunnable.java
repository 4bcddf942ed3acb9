/*
 * Hides the delete and note buttons of the activity held by the given ShapeLoadListener.
 */
package com.pellevex.activity;

class HideMenusRunnable implements Runnable {

    final ShapeLoadListener listener;

    HideMenusRunnable(ShapeLoadListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.activity.deleteButton.hide();
        listener.activity.noteButton.hide();
    }
}
