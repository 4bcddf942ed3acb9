/*
 * Copies the style of the selected mindmap branch onto every edge line under it, as one undoable
 * step. A branch must be selected for anything to happen. The lines are collected first, their old
 * styles are captured, the new style is applied to each line, and then the step is recorded and a
 * redraw is requested.
 */
package com.pellevex.activity;

import app.mindmap.util.MindmapUtil;
import app.shape2.Shape;
import app.connector.SmartShape;
import app.canvas.undo.StyleAction;
import com.pellevex.view.StylePanel;

import java.util.ArrayList;

class ApplyGroupCallback implements StylePanel.ApplyListener {
    final MappingActivity o;

    ApplyGroupCallback(MappingActivity outer) {
        o = outer;
    }

    @Override
    public void apply() {
        if (o.editor.getSelected() != null && o.editor.getSelected() instanceof SmartShape) {
            // auto collect all child
            SmartShape branch = (SmartShape) o.editor.getSelected();
            ArrayList<Shape> branchLines = MindmapUtil.collectBranchEdges(branch);
            StyleAction style = new StyleAction(branchLines, StyleAction.StyleType.ALL);
            // The capture must happen before the style is copied. The recorded action then holds
            // each line's old style, and undo can restore it.
            style.capture();
            for (Shape line : branchLines) {
                MindmapUtil.copyItemStyle(line, branch);
            }
            o.undoManager.recordState(style);
            o.glView.requestRender();
        }

    }
}
