/*
 * Changes the font size or font colour of the editor's selected shape, each as one undoable step.
 * An action object captures the state first, then the change is applied and the shape's text is
 * flagged as changed. The action is recorded with the undo manager and a render is requested. Both
 * methods do nothing when no shape is selected, and onFontColorPicked reports through its return
 * value whether it applied the colour.
 */
package com.pellevex.activity;

import app.canvas.undo.FontColorAction;
import app.canvas.undo.FontSizeAction;
import app.shape2.Shape;
import app.theme.ThemeColor;

import com.pellevex.view.StylePanel;

// change font while editing
class MappingShapeListener implements StylePanel.FontListener {
    final MappingActivity activity;
    MappingShapeListener(MappingActivity activity){
        this.activity = activity;
    }
    @Override
    public void onFontSizeChanged(int level) {

        if(activity.editor.getSelected()!=null) {
            Shape shape = activity.editor.getSelected();
            FontSizeAction action = new FontSizeAction(shape);
            action.capture();
            shape.getFont().size = level;
            shape.setTextChanged(true);
            // A shape that is currently selected gets refresh() and is then cleared and selected
            // again at its centre, with true passed to select.
            if(shape.isSelected()){
                shape.refresh();
                activity.editor.clearSelection();
                activity.editor.select(shape, shape.getCenter(), true);
            }
            activity.undoManager.recordState(action);
            activity.glView.requestRender();
        }

    }

    @Override
    public boolean onFontColorPicked(ThemeColor color) {

        if(activity.editor.getSelected()!=null){
            Shape shape = activity.editor.getSelected();
            FontColorAction action = new FontColorAction(shape);
            action.capture();
            shape.setTextColor(color);
            shape.setTextChanged(true);
            activity.undoManager.recordState(action);
            activity.glView.requestRender();
            return true;
        }

        return false;
    }
}
