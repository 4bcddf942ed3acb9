/*
 * Applies stroke width and stroke color changes from the style overlay to the selection as
 * undoable steps. Each handler prefers the multi-shape list, capturing one StyleAction for all
 * shapes, and otherwise uses the single selected shape with its own action; with neither, the
 * change is dropped. Color changes also unlock the shapes, set STROKE and the new color as the
 * diagram's active style, and feed the recent-color list.
 */
package com.pellevex.activity;

import app.canvas.undo.StrokeColorAction;
import app.canvas.undo.StrokeSizeAction;
import app.canvas.undo.StyleAction;
import app.shape2.BaseShape;
import app.shape2.PolylineShape;
import app.shape2.Shape;
import app.theme.PaintStyle;
import app.theme.ThemeColor;

import com.pellevex.data.RecentHistory;
import com.pellevex.view.StyleOverlayView;

import java.util.ArrayList;
import java.util.Iterator;

class StrokeChangeListener implements StyleOverlayView.StrokeChangeListener
{
    final DiagramSurfaceView owner;

    StrokeChangeListener(DiagramSurfaceView owner)
    {
        this.owner = owner;
    }

    @Override
    public void onStrokeWidthChanged(int newSize)
    {
        // Width changes touch neither the diagram's active style nor the recent-color list.
        if (owner.controlManager.getSelectedShapes() != null)
        {
            ArrayList<Shape> selectedShapes = owner.controlManager.getSelectedShapes();
            StyleAction contentAction = new StyleAction(selectedShapes, StyleAction.StyleType.STROKE_SIZE);
            contentAction.capture();

            Iterator<Shape> shapeList = selectedShapes.iterator();
            while (shapeList.hasNext())
            {
                Shape action = shapeList.next();
                action.setStrokeWidth(newSize);
                action.markDirty(true);
            }

            owner.commandHistory.recordState(contentAction);
            owner.requestRender();
        }
        else if (owner.controlManager.getSelected() != null)
        {
            // The single selection is cast to BaseShape, so a selected shape of any other type
            // throws here.
            BaseShape selected = (BaseShape) owner.controlManager.getSelected();
            StrokeSizeAction action = new StrokeSizeAction(selected);
            action.capture();
            selected.setStrokeWidth(newSize);
            selected.markDirty(true);
            owner.commandHistory.recordState(action);
            owner.requestRender();
        }
    }

    @Override
    public void onStrokeColorChanged(ThemeColor newColor)
    {
        if (owner.controlManager.getSelectedShapes() != null)
        {
            ArrayList<Shape> selectedShapes = owner.controlManager.getSelectedShapes();
            StyleAction contentAction = new StyleAction(selectedShapes, StyleAction.StyleType.STROKE_COLOR);
            contentAction.capture();

            Iterator<Shape> shapeList = selectedShapes.iterator();
            while (shapeList.hasNext())
            {
                Shape action = shapeList.next();
                // Each shape gets the color through setPaint; polylines also get it through
                // setStrokeColor.
                action.setPaint(newColor);

                if (action instanceof PolylineShape)
                {
                    action.setStrokeColor(newColor);
                }

                action.setLocked(false);
                action.markDirty(true);
            }

            owner.commandHistory.recordState(contentAction);
            owner.diagram.fillStyle = PaintStyle.STROKE;
            owner.diagram.strokeColor = newColor;
            // The multi-shape path only adds the new color and removes none.
            RecentHistory.getInstance().recordItem(newColor);
            owner.requestRender();
        }
        else if (owner.controlManager.getSelected() != null)
        {
            Shape selected = owner.controlManager.getSelected();
            selected.setLocked(false);
            StrokeColorAction action = new StrokeColorAction(selected);
            action.capture();
            // The color to drop from recent history is the stroke color for most shapes; for a
            // polyline it is replaced by the fill color read below.
            ThemeColor oldColor = selected.getStrokeColor();
            selected.setPaint(newColor);

            if (selected instanceof PolylineShape)
            {
                oldColor = selected.getFillColor();
                selected.setStrokeColor(newColor);
            }

            selected.markDirty(true);
            owner.commandHistory.recordState(action);
            owner.diagram.fillStyle = PaintStyle.STROKE;
            owner.diagram.strokeColor = newColor;
            RecentHistory.getInstance().unrecordItem(oldColor);
            RecentHistory.getInstance().recordItem(newColor);
            owner.requestRender();
        }
    }
}
