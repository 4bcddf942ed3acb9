/*
 * Applies font size and text color changes from the style overlay to the current selection, each
 * as one undoable step. Both handlers check the multi-shape list first and fall back to the single
 * selected shape; with neither, nothing happens. Each path snapshots the shapes into an undo
 * action before changing them, flags their text as changed, pushes the action to commandHistory
 * and requests a redraw.
 */
package com.pellevex.activity;

import app.canvas.undo.FontColorAction;
import app.canvas.undo.FontSizeAction;
import app.canvas.undo.StyleAction;
import app.shape2.Shape;
import app.theme.PaintStyle;
import app.theme.ThemeColor;

import com.pellevex.data.RecentHistory;
import com.pellevex.view.StyleOverlayView;

import java.util.ArrayList;
import java.util.Iterator;

class FontChangeListener implements StyleOverlayView.FontChangeListener
{
    final DiagramSurfaceView owner;

    FontChangeListener(DiagramSurfaceView owner)
    {
        this.owner = owner;
    }

    @Override
    public void onFontSizeChanged(int newSize)
    {
        if (owner.controlManager.getSelectedShapes() != null)
        {
            ArrayList<Shape> selectedShapes = owner.controlManager.getSelectedShapes();
            StyleAction contentAction = new StyleAction(selectedShapes, StyleAction.StyleType.FONT_SIZE);
            contentAction.capture();
            Iterator<Shape> shape = selectedShapes.iterator();

            while (shape.hasNext())
            {
                Shape action = shape.next();
                // The size is written straight into the font object the shape returns, and only
                // shapes still marked selected are refreshed.
                action.getFont().size = newSize;
                action.setTextChanged(true);
                if (action.isSelected())
                {
                    action.refresh();
                }
            }

            owner.commandHistory.recordState(contentAction);
            owner.requestRender();
        }
        else if (owner.controlManager.getSelected() != null)
        {
            Shape selected = owner.controlManager.getSelected();
            FontSizeAction action = new FontSizeAction(selected);
            action.capture();
            selected.getFont().size = newSize;
            selected.setTextChanged(true);
            if (selected.isSelected())
            {
                selected.refresh();
                // After the refresh the shape is deselected and selected again at its center, so
                // the selection is built anew from the resized shape.
                owner.controlManager.clearSelection();
                owner.controlManager.selectShape(selected, selected.getCenter(), true);
            }

            owner.commandHistory.recordState(action);
            owner.requestRender();
        }
    }

    @Override
    public void onFontColorChanged(ThemeColor newColor)
    {
        if (owner.controlManager.getSelectedShapes() != null)
        {
            ArrayList<Shape> selectedShapes = owner.controlManager.getSelectedShapes();
            StyleAction contentAction = new StyleAction(selectedShapes, StyleAction.StyleType.FONT_COLOR);
            contentAction.capture();
            Iterator<Shape> shape = selectedShapes.iterator();

            while (shape.hasNext())
            {
                Shape action = shape.next();
                action.setTextColor(newColor);
                action.setTextChanged(true);
            }

            owner.commandHistory.recordState(contentAction);
            // The diagram keeps TEXT as the active style and this as the last chosen color; font
            // size changes leave both untouched.
            owner.diagram.fillStyle = PaintStyle.TEXT;
            owner.diagram.strokeColor = newColor;
            owner.requestRender();
        }
        else if (owner.controlManager.getSelected() != null)
        {
            Shape selected = owner.controlManager.getSelected();
            FontColorAction action = new FontColorAction(selected);
            action.capture();
            // Read before the change so the recent-color list can drop the old color and add the
            // new one; the multi-shape path does not touch that list.
            ThemeColor oldColor = selected.getTextColor();
            selected.setTextColor(newColor);
            selected.setTextChanged(true);
            owner.commandHistory.recordState(action);
            owner.diagram.fillStyle = PaintStyle.TEXT;
            owner.diagram.strokeColor = newColor;
            RecentHistory.getInstance().unrecordItem(oldColor);
            RecentHistory.getInstance().recordItem(newColor);
            owner.requestRender();
        }
    }
}
