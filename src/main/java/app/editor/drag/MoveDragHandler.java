/*
 * Drags one point of an open polyline target and records the whole drag as one undoable move.
 * onDragStart stores the handle figure's center and wraps the target in a single-shape
 * SelectionSet with its links built. onDragMove shifts the point chosen by handleKind by the
 * pointer's offset from the handle. onDragEnd straightens the segments, realigns listeners and
 * records the handle's net displacement. Closed polylines and other shapes are left untouched by
 * moves and the drop.
 */
package app.editor.drag;

import app.canvas.touch.AnchoredShape;
import app.canvas.undo.SelectionSet;
import app.canvas.undo.UndoRedoManager;
import app.diagram.interaction.DefaultInteraction;
import app.diagram.interaction.Interactive.DragListener;
import app.diagram.interaction.Interactive;
import app.shape2.ArrowTools;
import app.shape2.BaseShape;
import app.shape2.PolylineShape;
import app.shape2.Shape;

import java.util.ArrayList;
import java.util.EventObject;

public class MoveDragHandler implements DragListener {

    public UndoRedoManager mover;
    public ArrayList<AnchoredShape> listeners;
    public Shape target;

    SelectionSet selection = new SelectionSet();

    private float startX = 0f;
    private float startY = 0f;
    private boolean dragging = false;
    /**
     * Passed as the first argument of movePoint to pick which point is dragged; defaults to 1.
     */
    public int handleKind = 1;

    @Override
    public void onDragStart(EventObject event, float x, float y) {
        DefaultInteraction interaction = (DefaultInteraction) event.getSource();
        // The cast requires target to be a BaseShape; any other shape throws ClassCastException at
        // drag start.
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
            // The net offset uses the handle's own center, not the drop coordinates x and y.
            // Example: handle started at (10, 20) and now sits at (15, 20), giving dx 5 and dy 0.
            float dx = interaction.getFigure().getCenter().getX() - startX;
            float dy = interaction.getFigure().getCenter().getY() - startY;
            if (!(target instanceof PolylineShape)) {
                return;
            }
            PolylineShape line = (PolylineShape) target;
            if (line.isClosed()) {
                return;
            }
            // Straightening and marking dirty come before the realign loop so the anchored shapes
            // follow the final geometry.
            ArrowTools.straightenSegments(line);
            line.markDirty(true);
            for (AnchoredShape anchored : listeners) {
                anchored.realign();
            }
            // The move is recorded only for a nonzero offset; dragging is cleared afterwards, so
            // the drag records it once, at its end.
            if (dx != 0.0f || dy != 0.0f) {
                mover.recordMove(selection, dx, dy);
            }
            dragging = false;
        }
    }

    @Override
    public void onDragMove(EventObject event, float affectedx, float affectedy) {
        if (dragging) {
            Interactive interaction = (AnchoredShape) event.getSource();
            // Offset of the pointer from the handle's current center, so each event moves the
            // point by the remaining gap rather than the total since the start.
            float dx = affectedx - interaction.getFigure().getCenter().getX();
            float dy = affectedy - interaction.getFigure().getCenter().getY();
            if (!(target instanceof PolylineShape)) {
                return;
            }
            PolylineShape line = (PolylineShape) target;
            if (line.isClosed()) {
                return;
            }

            line.movePoint(handleKind, dx, dy);

            for (AnchoredShape anchored : listeners) {
                anchored.realign();
            }
        }
    }

}
