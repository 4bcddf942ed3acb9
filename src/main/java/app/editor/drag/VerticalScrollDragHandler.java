/*
 * Lets a drag handle move a divider of the SwimlaneContainer vertically, with one undo entry per
 * drag. onDragStart captures a StateSnapshot of the container. Each onDragMove shifts the divider
 * by the pointer's vertical distance from the handle's center. onDragEnd repeats the shift with
 * the last flag set and records the snapshot. Listeners are realigned after each move and the
 * drop.
 */
package app.editor.drag;

import app.canvas.touch.AnchoredShape;
import app.canvas.undo.StateSnapshot;
import app.canvas.undo.UndoRedoManager;
import app.boundary.SwimlaneContainer;
import app.diagram.interaction.Interactive.DragListener;
import app.diagram.interaction.Interactive;
import app.shape2.LabeledLine;
import app.shape2.Shape;

import java.util.ArrayList;
import java.util.EventObject;

public class VerticalScrollDragHandler  implements DragListener {
    
    public ArrayList<AnchoredShape> listeners;    
    public SwimlaneContainer scrollBar;
    public LabeledLine viewport;
    public UndoRedoManager commands;
    
    private StateSnapshot scrollAnimation;
    
  
    private float startX = 0f;
    private float startY = 0f;

    @Override
    public void onDragStart(EventObject event, float x, float y) {
        
        scrollAnimation = new StateSnapshot(scrollBar);
        scrollAnimation.capture();
    }

    @Override
    public void onDragEnd(EventObject event, float x, float y) {
                
        AnchoredShape interaction = (AnchoredShape) event.getSource();
        Shape shape =  interaction.getFigure();

        // Only the y offset matters, and x is passed as 0. Example: pointer y 260 with the handle
        // centered at 240 gives dy 20.
        float dy = y - shape.getCenter().y;

        // The last argument removes empty lanes only on the drop here; the live moves pass false.
        boolean changed = scrollBar.resizeDivider(viewport, 0, dy, true);
        // A true result disables the dragged handle.
        if (changed) {
            interaction.setEnabled(false);
        }
        
        for (AnchoredShape anchored : listeners) {
            anchored.realign();
        }
        // There is no dragging flag, so any drop after a drag start records the snapshot, even if
        // nothing moved.
        if (scrollAnimation != null) {
            commands.recordState(scrollAnimation);
        }
        
    }

    @Override
    public void onDragMove(EventObject event, float affectedx, float affectedy) {
        AnchoredShape anchoredShape = (AnchoredShape) event.getSource();
        Shape shape = anchoredShape.getFigure();

        float dy = affectedy - shape.getCenter().y;

        scrollBar.resizeDivider(viewport, 0, dy, false);

        for (AnchoredShape anchored : listeners) {
            anchored.realign();
        }

    }
}
