/*
 * Pastes the stored selection into the centre of the current view. The offset from the stored
 * anchor to that centre is rounded to the snap grid, the shapes are moved by it, and the moved
 * shapes are registered with the texture manager and the recorder. The pasted shapes then become
 * the new selection.
 */
package com.pellevex.activity;

import android.view.View;

import app.shape2.ArrowGridLine;
import app.shape2.Point2D;
import app.shape2.Shape;
import app.shape2.ShapeTransforms;
import app.canvas.touch.SelectionManager;

import java.util.ArrayList;

class PasteClickListener implements View.OnClickListener {
    final DrawingActivity o;

    PasteClickListener(DrawingActivity outer) {
        o = outer;
    }

    @Override
    public void onClick(View v) {
        SelectionManager controller = o.canvasView.getControlManager();
        // Nothing is pasted until a copy has stored both shapes and an anchor.
        if (o.drawSettings.getSelection().shapes != null && o.drawSettings.getSelection().anchor != null) {
            // place at the current view position
            Point2D currentPos = new Point2D(o.drawSettings.dragStartX / (o.drawSettings.zoom * 2) - o.drawSettings.panX, o.drawSettings.dragStartY / (o.drawSettings.zoom * 2) - o.drawSettings.panY);

            // The offset moves the copied anchor onto the view centre computed above.
            float translateX = currentPos.x - o.drawSettings.getSelection().anchor.x;
            float translateY = currentPos.y - o.drawSettings.getSelection().anchor.y;

            // A value that is not a multiple of the grid is moved up to the next multiple. For
            // example, with a grid size of 10, an offset of 13 has remainder 3 and becomes 20.
            if (translateX % ArrowGridLine.snapGridSize != 0)
                translateX += ArrowGridLine.snapGridSize - translateX % ArrowGridLine.snapGridSize;
            if (translateY % ArrowGridLine.snapGridSize != 0)
                translateY += ArrowGridLine.snapGridSize - translateY % ArrowGridLine.snapGridSize;

            ArrayList<Shape> pasteShapes = ShapeTransforms.translateAll(o.drawSettings.getSelection().shapes, translateX, translateY);
            // The texture step runs before the shapes are added to the recorder and selected.
            o.canvasView.textureManager.detect(pasteShapes);
            o.shapeRecorder.addShapes(pasteShapes);
            controller.selectMultiple(pasteShapes, currentPos);
            o.drawSettings.resetView();
        }

        o.canvasView.requestRender();
    }
}
