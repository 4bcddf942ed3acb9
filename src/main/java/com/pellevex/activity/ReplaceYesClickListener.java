/*
 * Handles the YES answer of the replace dialog, which DrawingTouchListener.onShapePlaced opens for
 * large hovered shapes. copyShape receives the listener's selectedShape, the dropped shape and the
 * snapped drop point. selectedShape is read when the button is pressed, not stored at drop time.
 * Afterwards the highlight is cleared, selectedShape is reset and a render is requested.
 */
package com.pellevex.activity;

import android.content.DialogInterface;

import app.shape2.Point2D;
import app.shape2.Shape;

class ReplaceYesClickListener implements DialogInterface.OnClickListener {

    final DrawingTouchListener activityTab;
    final Shape shape;
    final Point2D point;
    ReplaceYesClickListener(DrawingTouchListener activityTab,Shape shape, Point2D point){
        this.activityTab = activityTab;
        this.shape = shape;
        this.point = point;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // replace the selected shape with the dropped one
        activityTab.activity.copyShape(activityTab.selectedShape, shape, point);
        activityTab.activity.canvasView.getmRenderer().setWatermark(null);
        activityTab.selectedShape = null;
        activityTab.activity.canvasView.requestRender();
    }
}
