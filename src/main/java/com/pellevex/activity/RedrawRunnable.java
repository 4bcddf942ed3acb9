package com.pellevex.activity;

/**
 * Posted so releaseScene runs on the thread that owns the renderer.
 */
class RedrawRunnable implements Runnable {
    final DiagramSurfaceView o;

    RedrawRunnable(DiagramSurfaceView outer) {
        o = outer;
    }

    @Override
    public void run() {
        o.renderer.releaseScene();
    }
}
