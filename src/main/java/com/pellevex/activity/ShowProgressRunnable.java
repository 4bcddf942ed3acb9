/*
 * Runnable that shows the view's loading dialog, which must already exist.
 */
package com.pellevex.activity;

class ShowProgressRunnable implements Runnable {
    final DiagramSurfaceView o;

    ShowProgressRunnable(DiagramSurfaceView outer) {
        o = outer;
    }

    @Override
    public void run() {
        o.loadingDialog.show();
    }
}
