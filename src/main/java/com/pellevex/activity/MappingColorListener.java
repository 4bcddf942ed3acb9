/*
 * Applies a picked colour to the editor's selected shape as one undoable step. A FillColorAction
 * captures the state first, then setStrokeColor applies the colour and the shape is marked dirty.
 * The action is recorded with the undo manager and a render is requested. Returns true only when a
 * shape was selected; false means nothing changed.
 */
package com.pellevex.activity;

import app.canvas.undo.FillColorAction;
import app.shape2.Shape;
import app.theme.ThemeColor;

import com.pellevex.view.StylePanel;

// change fill color while editing
class MappingColorListener implements StylePanel.FillListener {

    final MappingActivity activity;

    MappingColorListener(MappingActivity activity){
        this.activity = activity;

    }
    @Override
    public boolean onFillColorPicked(ThemeColor color) {

        if(activity.editor.getSelected()!=null){
            Shape shape = activity.editor.getSelected();

            FillColorAction action = new FillColorAction(shape);
            action.capture();
            shape.setStrokeColor(color);
            shape.markDirty(true);

            activity.undoManager.recordState(action);
            activity.glView.requestRender();
            return true;
        }

        return false;
    }
}
