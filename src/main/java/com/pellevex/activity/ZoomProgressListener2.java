/*
 * Turns the current zoom into a seek-bar percentage and posts it to the UI thread.
 */
package com.pellevex.activity;

import app.canvas.ui.CanvasTouchHandler;

class ZoomProgressListener2 implements CanvasTouchHandler.OnDeselectListener {
    final DrawingActivity o;

    ZoomProgressListener2(DrawingActivity outer) {
        o = outer;
    }

    @Override
    public void onDeselect() {
        // This is the inverse of ZoomSeekBarListener's mapping. Zoom 0.25 gives 0, 4.0 gives 100
        // and 1.0 gives 20.
        final int progress = (int) ((o.drawSettings.zoom - 0.25f) / 3.75f * 100.0f);
        o.runOnUiThread(new ProgressUpdateRunnable(this, progress));

    }
}
