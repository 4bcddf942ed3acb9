/*
 * Drags a handle of the selected elbow connector or arrow shape and records one move in the model
 * at drag end. onDragStart stores the handle center and a SelectionSet holding the selected shape
 * and its links. onDragMove moves a closed connector's center, an open connector's handle or a
 * whole arrow by the gap between touch and handle center. onDragEnd snaps the result to the grid,
 * lets composite end nodes of a fixed connector update their connection and records the handle's
 * displacement.
 */
package app.canvas.touch;

import android.util.Log;

import app.canvas.undo.SelectionSet;
import app.connector.CompositeShape;
import app.connector.ElbowConnector;
import app.diagram.interaction.DefaultInteraction;
import app.diagram.interaction.Interactive;
import app.shape2.ArrowGridLine;
import app.shape2.ArrowShape;
import app.shape2.BaseShape;
import app.shape2.GeometryUtils;
import app.shape2.GeometryUtils.LineOrientation;
import app.shape2.Point2D;
import app.shape2.PolylineShape;
import app.shape2.Shape;

import java.util.ArrayList;
import java.util.EventObject;

class PivotDragListener implements Interactive.DragListener
{
	final SelectionManager owner;

    /**
     * Undo command over the selected shape and its links, replaced at every drag start and used by
     * recordMove at drag end.
     */
    SelectionSet moveCommand;
    private float startX;
    private float startY;
    private boolean dragging;

    PivotDragListener(SelectionManager owner)
    {
        this.owner = owner;
        moveCommand = new SelectionSet();
        startX = 0;
        startY = 0;
        dragging = false;
    }

    @Override
    public void onDragStart(EventObject e, float gx, float gy)
    {
        // The source is taken as an Interactive here but as a AnchoredShape in onDragEnd, so the
        // same handle type must raise both events.
        Interactive dragHandler = (Interactive) e.getSource();
        BaseShape selected_ = (BaseShape) owner.selectedShape;

        startX = dragHandler.getFigure().getCenter().getX();
        startY = dragHandler.getFigure().getCenter().getY();
        dragging = true;

        ArrayList<Shape> shapes = new ArrayList<Shape>();
        shapes.add(selected_);

        moveCommand = new SelectionSet(shapes);
        moveCommand.buildLinks();
    }

    @Override
    public void onDragEnd(EventObject e, float gx, float gy)
    {
        float relDx = 0;
        float relDy = 0;

        if (dragging)
        {
            AnchoredShape dragHandler = (AnchoredShape) e.getSource();
            // Displacement is taken before any grid snap, so the snap correction is not part of
            // the recorded move.
            float dx = dragHandler.getFigure().getCenter().getX() - startX;
            float dy = dragHandler.getFigure().getCenter().getY() - startY;

            if ((owner.selectedShape instanceof ElbowConnector) && (ArrowGridLine.snapGridSize > 0))
            {
                ElbowConnector ec = (ElbowConnector) owner.selectedShape;
                // Closed connectors get no grid snap here.
                if (!ec.isClosed())
                {
                    // The handle's target must be a PolylineShape; its first two points give the
                    // orientation of the dragged segment.
                    PolylineShape line = (PolylineShape) dragHandler.getTarget();
                    Point2D p1 = line.getPoints().get(0);
                    LineOrientation ort = GeometryUtils.orientation(p1, line.getPoints().get(1));
                    // Fixed connectors always snap y; otherwise a vertical segment snaps x and any
                    // other orientation snaps y, so a vertical segment at x 33 that snaps to 30
                    // moves the handle by (-3, 0).
                    if (ec.isFixed())
                    {
                        float y = p1.getY();

                        Point2D q = new Point2D(0, y);
                        ArrowGridLine.snapYToGrid(q, 1);
                        float sy = q.y;

                        relDx = 0;
                        relDy = (sy - y);
                    }
                    else if (ort.equals(LineOrientation.Vertical))
                    {
                        float x = p1.getX();

                        Point2D q = new Point2D(x, 0);
                        ArrowGridLine.snapXToGrid(q, 1);
                        float sx = q.x;

                        relDx = (sx - x);
                        relDy = 0;
                    }
                    else
                    {
                        float y = p1.getY();

                        Point2D q = new Point2D(0, y);
                        ArrowGridLine.snapYToGrid(q, 1);
                        float sy = q.y;

                        relDx = 0;
                        relDy = (sy - y);
                    }

                    ec.moveHandle(relDx, relDy);

                    // After a fixed connector's handle moves, composite nodes at either end
                    // recompute their connection to it.
                    if (ec.isFixed())
                    {
                        if (ec.getStartNode() instanceof CompositeShape)
                        {
                            ((CompositeShape) ec.getStartNode()).updateConnections(ec);
                        }
                        if (ec.getEndNode() instanceof CompositeShape)
                        {
                            ((CompositeShape) ec.getEndNode()).updateConnections(ec);
                        }
                    }

                    for (AnchoredShape pivot : owner.handles.handles)
                    {
                        pivot.realign();
                    }
                }
            }

            // Arrows are moved whole so that their start point lands on the grid.
            if ((owner.selectedShape instanceof ArrowShape) && (ArrowGridLine.snapGridSize > 0))
            {
                ArrowShape arrow = (ArrowShape) owner.selectedShape;

                if (ArrowGridLine.snapGridSize > 0)
                {
                    float y = arrow.getStartPoint().getY();
                    float x = arrow.getStartPoint().getX();
                    Point2D q = new Point2D(x, y);
                    ArrowGridLine.snapPointToGrid(q);
                    arrow.move(q.x - x, q.y - y);
                }

                for (AnchoredShape pivot : owner.handles.handles)
                {
                    pivot.realign();
                }
            }

            if ((dx != 0) || (dy != 0))
            {   // move pivot
                // Logs at error level under the tag "pivot move" each time a move is recorded.
                Log.e("pivot move", "action");
                owner.model.recordMove(moveCommand , dx, dy);
            }
        }

        // Reset even when not dragging, so the next drag starts afresh.
        dragging = false;
    }

    @Override
    public void onDragMove(EventObject e, float gx, float gy)
    {
        // Moves are ignored unless onDragStart ran for the current drag.
        if (dragging)
        {
            DefaultInteraction dragHandler = (AnchoredShape) e.getSource();
            float dx = gx - dragHandler.getFigure().getCenter().getX();
            float dy = gy - dragHandler.getFigure().getCenter().getY();

            if (owner.selectedShape instanceof ElbowConnector)
            {
                ElbowConnector l = (ElbowConnector) owner.selectedShape;
                // A closed connector moves as a whole by its center, an open one by its handle.
                if (l.isClosed())
                {
                    l.moveCenter(dx, dy);
                }
                else
                {
                    l.moveHandle(dx, dy);
                }
            }

            if (owner.selectedShape instanceof ArrowShape)
            {
                ArrowShape l = (ArrowShape) owner.selectedShape;
                // Arrows move as a whole rather than by one point.
                l.move(dx, dy);
            }

            for (AnchoredShape pivot : owner.handles.handles)
            {
                pivot.realign();
            }
        }
    }

}
