/*
 * Updates the shape style menu for a newly loaded shape. While the mind map is not flagged
 * modified, it shows the delete button and shows the note button only for a SmartShape.
 */
package com.pellevex.activity;

import app.shape2.Shape;
import app.connector.SmartShape;

class ShowToolbarRunnable implements Runnable {

    final Shape shape;
    final ShapeLoadListener listener;

    ShowToolbarRunnable(ShapeLoadListener listener, Shape shape) {
        this.listener = listener;
        this.shape = shape;
    }

    @Override
    public void run() {
        // The style menu may be absent, so it is updated only when present.
        if (listener.activity.shapeStyleMenu!=null) {
            listener.activity.shapeStyleMenu.updateForShape(shape);
        }
        if (!listener.activity.mindMap.modified) {
            if (shape instanceof SmartShape) {
                listener.activity.noteButton.show();
            } else {
                listener.activity.noteButton.hide();
            }
            listener.activity.deleteButton.show();
        }
    }
}
