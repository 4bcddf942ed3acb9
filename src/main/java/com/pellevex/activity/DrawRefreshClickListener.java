/*
 * Click listener that deletes the canvas's current selection and then requests a render so the
 * removal is drawn.
 */
package com.pellevex.activity;

import android.view.View;

class DrawRefreshClickListener implements View.OnClickListener {
    final DrawingActivity activity;
    DrawRefreshClickListener(DrawingActivity activity){
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        activity.canvasView.deleteSelected();
        activity.canvasView.requestRender();
    }
}
