/*
 * Moves the selected shape when one of its anchored handles is dragged, and hands the net move to
 * the canvas's recordMove once the drag ends. onDragStart must run first: it stores the shape's
 * starting center, sets the dragging flag and builds a one-shape SelectionSet with its links,
 * which onDragMove and onDragEnd then move. After each change every handle in the manager's list
 * is re-aligned so the handles follow the shape.
 */
package app.canvas.touch;

import app.canvas.undo.SelectionSet;
import app.canvas.undo.ShapeLayoutHelper;
import app.diagram.interaction.DefaultInteraction;
import app.diagram.interaction.Interactive;
import app.shape2.ArrowGridLine;
import app.shape2.BaseShape;
import app.shape2.Point2D;
import app.shape2.Shape;

import java.util.ArrayList;
import java.util.EventObject;

class DragTracker implements Interactive.DragListener {
    final SelectionManager2 context;
    /**
     * Replaced at each drag start; until the first drag it holds the empty set built in the
     * constructor.
     */
    SelectionSet selection;

    private float startX = 0, startY = 0;
    private boolean dragging = false;

    DragTracker(SelectionManager2 ctx) {
        this.context = ctx;
        this.selection = new SelectionSet();
    }

    @Override
    public void onDragStart(EventObject evt, float w, float h) {
        BaseShape target = (BaseShape)context.selected;
        startX = target.getCenter().getX();
        startY = target.getCenter().getY();
        this.dragging = true;

        ArrayList<Shape> select = new ArrayList<Shape>();
        select.add(target);
        selection = new SelectionSet(select);
        selection.buildLinks();
    }

    @Override
    public void onDragEnd(EventObject evt, float w, float h) {
        if (dragging) {
            // The net move is the center's travel since onDragStart; the snap offset below is
            // added to it so the recorded total matches where the shape ends up.
            float dx = context.selected.getCenter().getX() - startX;
            float dy = context.selected.getCenter().getY() - startY;
            if (ArrowGridLine.snapGridSize>0) {
                // Snapping works on the top-left corner (center minus half the size): if that
                // corner snaps from 43 to 40, sx is -3 and the whole selection shifts 3 left.
                float x = context.selected.getCenter().getX() - context.selected.getWidth() / 2, y = context.selected.getCenter().getY() - context.selected.getHeight() / 2;
                Point2D p = new Point2D(x, y);
                ArrowGridLine.snapPointToGrid(p);
                float sx = p.x - x;
                float sy = p.y - y;
                ShapeLayoutHelper.moveSelection(selection.getShapes(), sx, sy, true);
                for (AnchoredShape item : context.handles.handles) {
                    item.realign();
                }
                dx += sx;
                dy += sy;
            }
            // A drag that ends where it started records nothing.
            if (dx != 0 || dy != 0)
                context.canvas.recordMove(selection, dx, dy);
        }

        // The flag is cleared at the drag end, so later moves are ignored until a new drag starts.
        dragging = false;
    }

    @Override
    public void onDragMove(EventObject evt, float w, float h) {
        if (dragging) {
            DefaultInteraction inc = (AnchoredShape) evt.getSource();
            float theta = context.selected.getRotation();
            Point2D center = context.selected.getCenter();
            // w and h are where the handle is being dragged to, and the selection moves by the gap
            // between that point and the handle's current center.
            Point2D pt1 = new Point2D(w, h);
            Point2D pt2 = inc.getFigure().getCenter();
            // Theta is read from getRotation and truncated; a value under one in size counts as no
            // rotation.
            if ((int)theta != 0) {
                pt1 = Point2D.rotateAround(center, theta, pt1);
                pt2 = Point2D.rotateAround(center, theta, pt2);
            }
            float dx = pt1.x - pt2.x;
            float dy = pt1.y - pt2.y;
            ShapeLayoutHelper.moveSelection(selection.getShapes(), dx,dy,false);
            for (AnchoredShape item : context.handles.handles) {
                item.realign();
            }
        }
    }
}
