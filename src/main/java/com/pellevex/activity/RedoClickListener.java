/*
 * Click listener that redoes the last recorded shape change, shows a short toast, and requests a
 * render so the canvas shows the result.
 */
package com.pellevex.activity;

import android.view.View;
import android.widget.Toast;

class RedoClickListener implements View.OnClickListener {
    final DrawingActivity activity;

    RedoClickListener(DrawingActivity drawingActivity) {
        this.activity = drawingActivity;
    }

    @Override
    public void onClick(View view) {
        this.activity.shapeRecorder.redo();
        Toast.makeText(this.activity, "Redo ... ", Toast.LENGTH_SHORT).show();
        this.activity.canvasView.requestRender();
    }

}
