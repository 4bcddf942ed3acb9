/*
 * Handles the NO answer of the replace dialog. The dropped shape is recorded as a new shape and
 * the hovered shape stays as it is. The highlight watermark and the DrawingTouchListener's
 * selectedShape are then cleared before a render.
 */
package com.pellevex.activity;

import android.content.DialogInterface;

import app.shape2.Shape;

class ReplaceNoClickListener implements DialogInterface.OnClickListener {
    final DrawingTouchListener activityTab;
    final Shape shape;
    ReplaceNoClickListener(DrawingTouchListener activityTab, Shape shape){
        this.activityTab = activityTab;
        this.shape = shape;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        activityTab.activity.shapeRecorder.addShape(shape);

        activityTab.activity.canvasView.getmRenderer().setWatermark(null);
        activityTab.selectedShape = null;
        activityTab.activity.canvasView.requestRender();
    }
}
