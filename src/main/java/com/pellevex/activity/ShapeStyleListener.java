/*
 * Applies stroke width and colour changes from the style panel to the selected shape. Each change
 * captures an undo action first, then changes the shape, marks it dirty, records the action and
 * asks for a redraw.
 */
package com.pellevex.activity;

import app.shape2.BaseShape;
import app.shape2.PolylineShape;
import app.shape2.Shape;
import app.theme.ThemeColor;
import app.canvas.undo.StrokeColorAction;
import app.canvas.undo.StrokeSizeAction;
import com.pellevex.view.StylePanel;

class ShapeStyleListener implements StylePanel.StrokeListener {
    final MappingActivity o;

    ShapeStyleListener(MappingActivity outer) {
        o = outer;
    }

    @Override
    public void onStrokeWidthChanged(int strokeWidth) {
        if (o.editor.getSelected() != null) {
            // The selected shape must be a BaseShape, or this cast fails.
            BaseShape shape = (BaseShape) o.editor.getSelected();
            StrokeSizeAction redo = new StrokeSizeAction(shape);
            // Capturing before setStrokeWidth stores the old width, which undo brings back.
            redo.capture();
            shape.setStrokeWidth(strokeWidth);
            shape.markDirty(true);
            o.undoManager.recordState(redo);
            o.glView.requestRender();
        }
    }

    @Override
    public boolean onStrokeColorPicked(ThemeColor color) {
        if (o.editor.getSelected() != null) {
            Shape shape = o.editor.getSelected();
            shape.setLocked(false);
            StrokeColorAction redo = new StrokeColorAction(shape);
            redo.capture();

            shape.setPaint(color);
            // polylines also take the colour as their stroke colour
            if (shape instanceof PolylineShape)
                shape.setStrokeColor(color);
            shape.markDirty(true);
            o.undoManager.recordState(redo);
            o.glView.requestRender();
            // Returns true only when a shape was recoloured. With no selection it returns false.
            return true;
        }
        return false;
    }

}
