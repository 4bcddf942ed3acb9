/*
 * Applies the result of the text dialog to a shape. In edit mode, non-empty text names and
 * refreshes the shape and adds it to the command history, with an optional bent connector from a
 * stroke pair; empty text only clears the selection. Outside edit mode the text change is recorded
 * as a command. A null text records a null change, and every path ends with a render request.
 */
package com.pellevex.activity;

import app.shapes.StrokePair;
import app.shape2.Shape;
import app.connector.ConnectorBuilder;
import app.connector.ElbowConnector;

import com.pellevex.view.dialogs.EditTextDialog;

class TextEditListener implements EditTextDialog.EditCallback {

    final DiagramSurfaceView view;

    TextEditListener(DiagramSurfaceView v){
        this.view = v;
    }

    @Override
    public void onEdited(Shape shape, String text, boolean editMode, StrokePair strokePair) {
        if (text != null) {
            if (editMode){
                if (text.length() > 0) {
                    shape.setName(text);
                    shape.setTextChanged(true);

                    shape.refresh();
                    view.commandHistory.addShape(shape);
                    if (strokePair!=null) {
                        // The connector joins the stroke pair's from and to shapes with its stroke
                        // and goes in as its own history entry after the shape.
                        ElbowConnector connector = ConnectorBuilder.connectBent(strokePair.from, strokePair.to,
                                strokePair.stroke, true);
                        view.commandHistory.addShape(connector);
                    }

                    /**
                     * Remove the resizer and morph tool from the current selected shape
                     */
                    view.controlManager.clearSelection();
                    view.controlManager.selectShape(shape, shape.getCenter(), true);
                } else {
                    view.controlManager.clearSelection();
                }
            }

            else{
                view.commandHistory.changeText(shape, text);
                // Reselection happens only when the new text changes the shape's size; otherwise
                // the selection is left as it was.
                if (shape.needsResize()) {
                    /**
                     * The text size changed, so the selected shape needs a refresh
                     */
                    shape.refresh();

                    /**
                     * Remove the resizer and morph tool from the current selected shape
                     */
                    view.controlManager.clearSelection();
                    view.controlManager.selectShape(shape, shape.getCenter(), true);
                }
            }
        }
        else
            view.commandHistory.changeText(shape, (String) null);

        view.requestRender();

    }
}
