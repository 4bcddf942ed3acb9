/*
 * Stores the editor's current selection in the draw settings' selection, so that
 * PasteClickListener can place it later. A confirmation toast is shown only when a selection
 * exists.
 */
package com.pellevex.activity;

import android.view.View;
import android.widget.Toast;

import app.shape2.Point2D;
import app.shape2.ShapeTransforms;
import app.canvas.touch.SelectionManager;

class CopyClickListener implements View.OnClickListener {
    final DrawingActivity o;

    CopyClickListener(DrawingActivity outer) {
        o = outer;
    }

    @Override
    public void onClick(View v) {
        SelectionManager controller = o.canvasView.getControlManager();
        if (o.canvasView.getControlManager().getSelectedShapes() != null) {
            o.drawSettings.getSelection().shapes = ShapeTransforms.translateAll(o.canvasView.getControlManager().getSelectedShapes(), 0, 0);
            // The anchor is updated only when a single selected item exists. Otherwise the earlier
            // anchor stays, and a paste needs that anchor to be non-null.
            if (controller.getSelected() != null)
                o.drawSettings.getSelection().anchor = Point2D.copyOf(controller.getSelected().getCenter());
            Toast.makeText(o, "Copy to Clipboard ", Toast.LENGTH_SHORT).show();
        }
    }
}
