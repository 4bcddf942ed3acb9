/*
 * Lets a drag handle move a divider of horizontalScrollBar horizontally, with one undo entry per
 * drag. onDragStart captures a GroupStateSnapshot of the bar before anything changes. Each
 * onDragMove shifts the divider live by the pointer's horizontal distance from the handle's
 * center. onDragEnd does the same shift with the final flag set, then records the start snapshot.
 * Every move and the drop realign all listeners afterwards.
 */
package app.editor.drag;

import app.boundary.SwimlaneFigure;
import app.canvas.touch.AnchoredShape;
import app.canvas.undo.GroupStateSnapshot;
import app.canvas.undo.UndoRedoManager;
import app.diagram.interaction.Interactive.DragListener;
import app.diagram.interaction.Interactive;
import app.shape2.LabeledLine;
import app.shape2.Shape;

import java.util.ArrayList;
import java.util.EventObject;

public class HorizontalScrollDragHandler implements DragListener {

    public ArrayList<AnchoredShape> listeners;
    public SwimlaneFigure horizontalScrollBar;
    public LabeledLine viewport;
    public UndoRedoManager commands;

    GroupStateSnapshot scrollAnimation;

    @Override
    public void onDragStart(EventObject event, float x, float y) {
        // Captured here, before any dragDivider call, so it holds the layout from before the drag.
        scrollAnimation = new GroupStateSnapshot(horizontalScrollBar);
        scrollAnimation.capture();
    }

    @Override
    public void onDragEnd(EventObject event, float x, float y) {

        AnchoredShape interaction = (AnchoredShape) event.getSource();
        Shape shape = interaction.getFigure();
        float dx = x - shape.getCenter().x;

        // Only the x offset is passed and y is always 0, so the divider moves horizontally only.
        // Example: pointer at x 130 with the handle centered at 100 gives dx 30.
        boolean changed = horizontalScrollBar.dragDivider(viewport, dx, 0, true);

        // A true result disables the dragged handle so it takes no further interaction.
        if (changed) {
            interaction.setEnabled(false);

        }

        for (AnchoredShape anchored : listeners) {
            anchored.realign();
        }

        // Null only when onDragStart never ran; there is no dragging flag, so a drop records the
        // snapshot even when nothing moved.
        if (scrollAnimation != null) {
            commands.recordState(scrollAnimation);
        }

    }

    @Override
    public void onDragMove(EventObject event, float affectedx, float affectedy) {
        AnchoredShape anchoredShape = (AnchoredShape) event.getSource();
        Shape shape = anchoredShape.getFigure();
        float dx = affectedx - shape.getCenter().x;

        horizontalScrollBar.dragDivider(viewport, dx, 0, false);

        for (AnchoredShape anchored : listeners) {
            anchored.realign();
        }

    }
}
