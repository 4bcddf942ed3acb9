/*
 * Rotates shape to follow the pointer and snaps the final angle to a multiple of 10 on release,
 * recording one undo state per drag. onDragStart captures a RotationAction before any change. Each
 * onDragMove sets the rotation to the heading from the shape's center to the pointer. onDragEnd
 * rounds it to the nearest step and records the captured state.
 */
package app.editor.drag;

import app.canvas.touch.AnchoredShape;
import app.canvas.undo.RotationAction;
import app.canvas.undo.UndoRedoManager;
import app.diagram.interaction.DefaultInteraction;
import app.diagram.interaction.Interactive.DragListener;
import app.shape2.GeometryUtils;
import app.shape2.Point2D;
import app.shape2.Shape;

import java.util.ArrayList;
import java.util.EventObject;

public class SnapRotateDragHandler implements DragListener {

    public Shape shape;
    public UndoRedoManager mover;
    public ArrayList<AnchoredShape> listeners;
    
    private float startX = 0f;
    private float startY = 0f;
    private boolean dragging = false;

    @Override
    public void onDragStart(EventObject event, float x, float y) {
        DefaultInteraction interaction = (DefaultInteraction) event.getSource();

        startX = interaction.getFigure().getCenter().getX();
        startY = interaction.getFigure().getCenter().getY();
        dragging = true;
        rotateAnimation = new RotationAction(shape);
        rotateAnimation.capture();
    }
    /**
     * Set in onDragStart and recorded in onDragEnd; it holds the rotation from before the drag.
     */
    RotationAction rotateAnimation;

    @Override
    public void onDragEnd(EventObject event, float x, float y) {

        if (dragging) {
            AnchoredShape droppedShape = (AnchoredShape) event.getSource();

            float angle = shape.getRotation();
            float snap = 10f;
            float remain = angle % snap;
            float angle2 = 0f;

            // Rounds to the nearest step of 10, with exactly half rounding down. Example: 37
            // leaves 7, giving 40; 34 leaves 4, giving 30; 35 gives 30. Java's % keeps the sign,
            // so -37 leaves -7 and becomes -30.
            if (remain > snap / 2f) {
                angle2 = snap - remain;
                angle2 = angle + angle2;
            } else {
                angle2 = angle - remain;
            }

           // Math.round(float) returns an int, so the snapped angle ends up a whole number.
           angle2 = Math.round(angle2);

            shape.setRotation(angle2);

            for (AnchoredShape anchored : listeners) {
                anchored.realign();
            }

            mover.recordState(rotateAnimation);
        }
        // Cleared outside the check, so any drop leaves the handler out of the dragging state.
        dragging = false;
    }

    @Override
    public void onDragMove(EventObject event, float affectedx, float affectedy) {
        if (dragging) {
            AnchoredShape droppedShape = (AnchoredShape) event.getSource();
            Point2D centerPoint = shape.getCenter();
            Point2D dropPoint = new Point2D(affectedx, affectedy);
            // rotate the drop point around the center by the current rotation
            float rotation = shape.getRotation();
            if (rotation != 0) {
                dropPoint = Point2D.rotateAround(shape.getCenter(), rotation, dropPoint);
            }
            float nh = (float) GeometryUtils.heading(centerPoint, dropPoint);
            
            shape.setRotation(nh);
            
            for (AnchoredShape anchored : listeners) {
                anchored.realign();
            }
        }
    }
}
