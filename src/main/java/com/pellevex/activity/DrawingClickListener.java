/*
 * Click listener that toggles the drawing activity's overlay whenever the view it is attached to
 * is clicked.
 */
package com.pellevex.activity;

import android.view.View;

class DrawingClickListener implements View.OnClickListener {
    final DrawingActivity activity;

    DrawingClickListener(DrawingActivity drawingActivity) {
        this.activity = drawingActivity;
    }

    @Override
    public void onClick(View view) {
        this.activity.toggleOverlay();
    }

}
