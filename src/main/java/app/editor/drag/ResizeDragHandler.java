/*
 * Resizes the target ShapeNode by dragging a handle, optionally snapping its final size to the
 * grid, and records one undo state per drag. onDragStart captures a SizeViewState and the start
 * width and height. onDragMove rescales the node from the pointer position while the pointer stays
 * above the parent body's lower limit. onDragEnd snaps to ArrowGridLine.snapGridSize when that is
 * positive, then refreshes the parent's attachments and records the start state if the size
 * differs. Listeners are realigned after every change.
 */
package app.editor.drag;

import app.canvas.touch.AnchoredShape;
import app.canvas.undo.SizeViewState;
import app.canvas.undo.UndoRedoManager;
import app.connector.ShapeNode;
import app.diagram.interaction.Interactive.DragListener;
import app.diagram.interaction.Interactive;
import app.shape2.ArrowGridLine;
import app.shape2.BaseShape;
import app.shape2.Shape;

import java.util.ArrayList;
import java.util.EventObject;

public class ResizeDragHandler implements DragListener {

    public UndoRedoManager commands;
    public ArrayList<AnchoredShape> listeners;
    public ShapeNode target;
    private float startWidth = 0f;
    private float startHeight = 0f;
    private boolean dragging = false;

    private SizeViewState resizeAnimation;

    @Override
    public void onDragStart(EventObject event, float x, float y) {
        ShapeNode component = target;
        resizeAnimation = new SizeViewState(component);
        resizeAnimation.capture();

        startWidth = component.getWidth();
        startHeight = component.getHeight();
        dragging = true;
    }

    @Override
    public void onDragEnd(EventObject event, float x, float y) {
        if (dragging) {
            ShapeNode component = target;

            float width = component.getWidth();
            float height = component.getHeight();

            // resize
            if (ArrowGridLine.snapGridSize > 0) {
                // snap mode
                float dwidth = width % ArrowGridLine.snapGridSize;
                float dheight = height % ArrowGridLine.snapGridSize;
                float snapWidth = width;
                // Rounds each dimension to the nearest grid multiple, with a remainder of exactly
                // half rounding up. Example: grid 10 and width 47 leave 7, so 47 + 3 = 50; width
                // 43 leaves 3, so 43 - 3 = 40.
                if (dwidth < ArrowGridLine.snapGridSize / 2) {
                    snapWidth = width - dwidth;
                } else {
                    snapWidth = width + (ArrowGridLine.snapGridSize - dwidth);
                }
                float snapHeight = height;
                if (dheight < ArrowGridLine.snapGridSize / 2) {
                    snapHeight = height - dheight;
                } else {
                    snapHeight = height + (ArrowGridLine.snapGridSize - dheight);
                }

                // The snapped size is passed as a ratio to the current size, for example 50 / 47
                // for the width above.
                float sx = snapWidth / width;
                float sy = snapHeight / height;
                component.resize(sx, sy);

                for (AnchoredShape anchored : listeners) {
                    anchored.realign();
                }
                width = component.getWidth();
                height = component.getHeight();
            }


            // Records only when the size changed and the node had a positive start width or
            // height.
            if (((width != startWidth) || (height != startHeight))
                    && ((startWidth > 0f) || (startHeight > 0f))) {
                component.parent.refreshAttachments();
                commands.recordState(resizeAnimation);

            }

            dragging = false;
        }

    }

    @Override
    public void onDragMove(EventObject event, float x, float y) {
        Interactive interaction = (AnchoredShape) event.getSource();
        Shape shape = interaction.getFigure();

        ShapeNode component = target;
        BaseShape area = component.parent.getBody();
        // Ignores pointer positions below the body's bottom edge plus half the handle height.
        if (y > area.getCenter().y + area.getHeight() / 2f + shape.getHeight() / 2) {
            return;
        }

        float dx = x - component.getCenter().getX();
        // Distance from the node's left edge to the pointer, less half the handle width. Example:
        // center x 100, width 40, handle width 10 and pointer x 120 give 20 + 20 - 5 = 35, so sx =
        // 35 / 40 = 0.875.
        dx = dx + (component.getWidth() / 2f) - (shape.getWidth() / 2f);
        float dy = y - component.getCenter().getY();
        dy = dy + (component.getHeight() / 2f) - (shape.getHeight() / 2f);
        // Skips the resize when either offset is exactly zero.
        if ((dx != 0f) && (dy != 0f)) {
            // resize
            float sx = dx / component.getWidth();
            float sy = dy / component.getHeight();

            component.resize(sx, sy);
        }

        for (AnchoredShape anchored : listeners) {
            anchored.realign();
        }

    }

}
