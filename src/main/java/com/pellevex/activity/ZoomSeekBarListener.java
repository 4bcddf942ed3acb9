/*
 * Zooms the canvas from a seek bar. When a drag starts, the pan and zoom are recorded. Each
 * progress change during the drag maps the progress to a zoom between 0.25 and 4.0 and moves the
 * pan so the view's centre stays fixed. Progress changes outside a drag are ignored.
 */
package com.pellevex.activity;

import android.util.Log;
import android.widget.SeekBar;

class ZoomSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final DrawingActivity o;
    float startPanX, startPanY, startZoom;
    boolean tracking;

    ZoomSeekBarListener(DrawingActivity outer) {
        o = outer;
        tracking = false;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (tracking) {
            Log.e("ChangeZoom", "cool");
            // Progress 0 gives zoom 0.25, progress 100 gives 4.0, and progress 20 gives 1.0.
            o.drawSettings.zoom = (float) progress * 3.75f / 100.0f + 0.25f;
            // keep the view centred while zooming

            float tempX = startPanX - o.drawSettings.dragStartX / (startZoom * 2) + o.drawSettings.dragStartX / (o.drawSettings.zoom * 2);
            // For example, with dragStartX 1000, start zoom 1, start pan 0 and new zoom 2, panX
            // becomes 0 - 500 + 250 = -250.
            o.drawSettings.panX = tempX;
            float tempY = startPanY - o.drawSettings.dragStartY / (startZoom * 2) + o.drawSettings.dragStartY / (o.drawSettings.zoom * 2);
            o.drawSettings.panY = tempY;
            o.canvasView.requestRender();
        }

    }

    /**
     * The starting values are taken here, before tracking is set, so every zoom step is measured
     * from the state at the start of the drag.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        startPanX = o.drawSettings.panX;
        startPanY = o.drawSettings.panY;
        startZoom = o.drawSettings.zoom;
        o.drawSettings.resetView();

        o.canvasView.requestRender();
        tracking = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

        // Once tracking ends, progress changes no longer zoom or pan the canvas.
        tracking = false;
    }
}
