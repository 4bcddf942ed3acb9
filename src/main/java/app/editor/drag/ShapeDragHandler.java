/*
 * Reshapes a closed polyline target by dragging a handle and records the drag as one undoable
 * move. onDragStart stores the handle's center and a single-shape SelectionSet with links built.
 * onDragMove reshapes the points through CurveMath, choosing the method by how many points the
 * line has. onDragEnd records the handle's net displacement whenever it is nonzero, for any target
 * type.
 */
package app.editor.drag;

import app.canvas.touch.AnchoredShape;
import app.canvas.undo.SelectionSet;
import app.canvas.undo.UndoRedoManager;
import app.curve.CurveMath;
import app.curve.CurveMath.Quarter;
import app.diagram.interaction.DefaultInteraction;
import app.diagram.interaction.Interactive.DragListener;
import app.diagram.interaction.Interactive;
import app.shape2.BaseShape;
import app.shape2.PolylineShape;
import app.shape2.Shape;

import java.util.ArrayList;
import java.util.EventObject;

public class ShapeDragHandler implements DragListener {

    public UndoRedoManager mover;
    public ArrayList<AnchoredShape> listeners;
    public Shape target;
    /**
     * Passed to CurveMath.adjustSegment for four-point lines; three-point lines do not use it.
     */
    public Quarter handleKind;

    SelectionSet selection = new SelectionSet();

    private float startX = 0f;
    private float startY = 0f;
    private boolean dragging = false;

    @Override
    public void onDragStart(EventObject event, float x, float y) {
        DefaultInteraction interaction = (DefaultInteraction) event.getSource();
        BaseShape selected = (BaseShape) target;

        startX = interaction.getFigure().getCenter().getX();
        startY = interaction.getFigure().getCenter().getY();
        dragging = true;

        ArrayList<Shape> shapes = new ArrayList<Shape>();
        shapes.add(selected);
        selection = new SelectionSet(shapes);
        selection.buildLinks();
    }

    @Override
    public void onDragEnd(EventObject event, float x, float y) {
        if (dragging) {
            Interactive interaction = (AnchoredShape) event.getSource();
            // Measured from the handle's center at drag start to its center now, not from the drop
            // coordinates.
            float dx = interaction.getFigure().getCenter().getX() - startX;
            float dy = interaction.getFigure().getCenter().getY() - startY;
            if (dx != 0.0f || dy != 0.0f) {
                mover.recordMove(selection, dx, dy);
            }
            // Clearing the flag at the drop means later moves do nothing until the next drag start.
            dragging = false;
        }
    }

    @Override
    public void onDragMove(EventObject event, float affectedx, float affectedy) {
        if (dragging) {
            Interactive interaction = (AnchoredShape) event.getSource();
            float dx = affectedx - interaction.getFigure().getCenter().getX();
            float dy = affectedy - interaction.getFigure().getCenter().getY();
            if (!(target instanceof PolylineShape)) {
                return;
            }
            PolylineShape line = (PolylineShape) target;
            // Only closed polylines are reshaped; open ones and other shapes are left as they are.
            if (!line.isClosed()) {
                return;
            }
            // Four points go through adjustSegment with handleKind, three through adjustMiddle;
            // any other count changes nothing but still realigns the listeners.
            int typeCurve = line.getPoints().size();
            if (typeCurve == 4) {
                line.updatePoints(CurveMath.adjustSegment(line.getPoints(), handleKind, dx, dy));
            } else if (typeCurve == 3) {
                line.updatePoints(CurveMath.adjustMiddle(line.getPoints(), dx, dy));
            }

            for (AnchoredShape anchored : listeners) {
                anchored.realign();
            }
        }
    }

}
