/*
 * Click listener that undoes the last recorded shape change, shows a short toast, and requests a
 * render so the canvas shows the result.
 */
package com.pellevex.activity;

import android.view.View;
import android.widget.Toast;

class UndoClickListener implements View.OnClickListener {
    final DrawingActivity activity;

    UndoClickListener(DrawingActivity drawingActivity) {
        this.activity = drawingActivity;
    }

    @Override
    public void onClick(View view) {
        this.activity.shapeRecorder.undo();
        Toast.makeText(this.activity, "Undo ... ", Toast.LENGTH_SHORT).show();
        this.activity.canvasView.requestRender();
    }

}
