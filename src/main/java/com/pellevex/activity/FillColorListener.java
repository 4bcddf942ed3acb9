/*
 * Applies a color from the style overlay's fill control to the selection and records one undo
 * step. A multi-shape selection takes priority: a StyleAction snapshots all shapes, each
 * non-polyline shape is updated and marked dirty, then the action is pushed. Otherwise a lone
 * selected shape gets its own FillColorAction. Both paths store FILL and the new color on the
 * diagram as the active style and request a redraw.
 */
package com.pellevex.activity;

import app.canvas.undo.FillColorAction;
import app.canvas.undo.StyleAction;
import app.shape2.PolylineShape;
import app.shape2.Shape;
import app.theme.PaintStyle;
import app.theme.ThemeColor;

import com.pellevex.data.RecentHistory;
import com.pellevex.view.StyleOverlayView;

import java.util.ArrayList;
import java.util.Iterator;

class FillColorListener implements StyleOverlayView.FillChangeListener
{
    final DiagramSurfaceView owner;

    FillColorListener(DiagramSurfaceView owner)
    {
        this.owner = owner;
    }

    @Override
    public void onFillColorChanged(ThemeColor newColor)
    {
        // A non-null list wins even when a single shape is also selected; if both are null the
        // change is dropped.
        if (owner.controlManager.getSelectedShapes() != null)
        {
            ArrayList<Shape> selectedShapes = owner.controlManager.getSelectedShapes();
            StyleAction contentAction = new StyleAction(selectedShapes, StyleAction.StyleType.FILL_COLOR);
            // Captured before any shape is changed, so the snapshot holds the style from before
            // this change.
            contentAction.capture();
            Iterator<Shape> shape = selectedShapes.iterator();

            while (shape.hasNext())
            {
                Shape action = shape.next();
                // Polylines have no fill
                if (!(action instanceof PolylineShape))
                {
                    action.setStrokeColor(newColor);
                    action.markDirty(true);
                }
            }

            owner.commandHistory.recordState(contentAction);
            owner.diagram.fillStyle = PaintStyle.FILL;
            owner.diagram.strokeColor = newColor;
            owner.requestRender();
        }
        else if (owner.controlManager.getSelected() != null)
        {
            Shape selected = owner.controlManager.getSelected();
            FillColorAction action = new FillColorAction(selected);
            action.capture();
            // The previous fill color is read before the change so the recent-color list can swap
            // it for the new one.
            ThemeColor oldColor = selected.getFillColor();
            selected.setStrokeColor(newColor);
            selected.markDirty(true);
            owner.commandHistory.recordState(action);
            owner.diagram.fillStyle = PaintStyle.FILL;
            owner.diagram.strokeColor = newColor;
            owner.requestRender();
            // Only the single-shape path updates recent colors; the multi-shape path leaves that
            // list alone.
            RecentHistory.getInstance().unrecordItem(oldColor);
            RecentHistory.getInstance().recordItem(newColor);
        }
    }
}
