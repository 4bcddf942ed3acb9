/*
 * Drags the pivot handle of a selected elbow connector or arrow, reshaping or moving it live, then
 * snapping and recording it at drag end. onDragStart saves the handle's starting center, builds a
 * one-shape SelectionSet for the selected shape and sets the dragging flag; onDragMove and
 * onDragEnd act only while that flag is set. A closed elbow connector moves its center and an open
 * one moves its handle, an arrow moves as a whole, and the handles are re-aligned after each
 * change.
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
import app.shape2.Point2D;
import app.shape2.PolylineShape;
import app.shape2.Shape;

import java.util.ArrayList;
import java.util.EventObject;

class PivotDragTracker implements Interactive.DragListener {
    final SelectionManager2 context;
    SelectionSet selection;

    private float startX = 0, startY = 0;
    private boolean dragging = false;

    PivotDragTracker(SelectionManager2 ctx) {
        this.context = ctx;
        this.selection = new SelectionSet();
    }

    @Override
    public void onDragStart(EventObject evt, float w, float h) {
        Interactive item = (Interactive) evt.getSource();
        BaseShape target = (BaseShape)context.selected;
        // The start point is the dragged handle's center, not the shape's, so the recorded offset
        // is the handle's travel.
        startX = item.getFigure().getCenter().getX();
        startY = item.getFigure().getCenter().getY();
        this.dragging = true;

        ArrayList<Shape> select = new ArrayList<Shape>();
        select.add(target);
        selection = new SelectionSet(select);
        selection.buildLinks();
    }

    @Override
    public void onDragEnd(EventObject evt, float w, float h) {
        if (dragging) {
            AnchoredShape item = (AnchoredShape) evt.getSource();
            // These are measured before the snapping below, so the recorded offset leaves out any
            // snap correction.
            float dx = item.getFigure().getCenter().getX() - startX;
            float dy = item.getFigure().getCenter().getY() - startY;


            if(context.selected instanceof  ElbowConnector && ArrowGridLine.snapGridSize>0) {
                ElbowConnector conn = (ElbowConnector)context.selected;

                // Closed elbow connectors are not snapped.
                if(!conn.isClosed()) {

                    float x=0, y=0;
                    // Only the first two points of the handle's target polyline are read, so it
                    // must hold at least two; their orientation picks the axis to snap.
                    Point2D sx = ((PolylineShape) item.getTarget()).getPoints().get(0);
                    Point2D ex = ((PolylineShape)item.getTarget()).getPoints().get(1);
                    GeometryUtils.LineOrientation orientation = GeometryUtils.orientation(sx, ex);

                    // A fixed connector snaps only y; otherwise a vertical segment snaps x and any
                    // other orientation snaps y. For example, a vertical segment at x 43 that
                    // snaps to 40 gives x -3 and y 0.
                    if (conn.isFixed()) {
                        Point2D p = new Point2D(0, sx.getY());
                        ArrowGridLine.snapYToGrid(p, 1);
                        y = p.y - sx.getY();
                    } else {
                        if (orientation.equals(GeometryUtils.LineOrientation.Vertical)) {
                            Point2D p = new Point2D(sx.getX(), 0);
                            ArrowGridLine.snapXToGrid(p, 1);
                            x = p.x - sx.getX();
                        } else {
                            Point2D p = new Point2D(0, sx.getY());
                            ArrowGridLine.snapYToGrid(p, 1);
                            y = p.y - sx.getY();
                        }
                    }
                    conn.moveHandle(x,y);
                    // A fixed connector then makes any composite start or end node refresh its
                    // connections to it.
                    if (conn.isFixed()) {
                        if (conn.getStartNode() instanceof CompositeShape)
                            ((CompositeShape)conn.getStartNode()).updateConnections(conn);
                        if (conn.getEndNode() instanceof CompositeShape)
                            ((CompositeShape)conn.getEndNode()).updateConnections(conn);
                    }
                    for (AnchoredShape xe : context.handles.handles)
                        xe.realign();
                }
            }

            if(context.selected instanceof  ArrowShape && ArrowGridLine.snapGridSize>0) {
                ArrowShape conn = (ArrowShape)context.selected;

                    if (ArrowGridLine.snapGridSize>0) {
                        // The arrow's start point is snapped, and the whole arrow shifts by that
                        // same offset.
                        float y = conn.getStartPoint().getY();
                        float x = conn.getStartPoint().getX();
                        Point2D p = new Point2D(x, y);
                        ArrowGridLine.snapPointToGrid(p);
                        conn.move(p.x - x, p.y - y);
                    }
                for (AnchoredShape xe : context.handles.handles) {
                    xe.realign();
                }
            }

            // Zero travel records nothing; a non-zero move is logged and then recorded.
            if (dx != 0 || dy != 0) {
                Log.e("pivot move", "action");
                context.canvas.recordMove(selection, dx, dy);
            }
        }

        // The flag is cleared at the drag end.
        dragging = false;
    }

    @Override
    public void onDragMove(EventObject evt, float w, float h) {
        if (dragging) {
            DefaultInteraction inc = (AnchoredShape) evt.getSource();
            // This is the offset from the handle's current center to the drag point (w, h).
            float dx = w-inc.getFigure().getCenter().getX();
            float dy = h-inc.getFigure().getCenter().getY();

            if (context.selected instanceof  ElbowConnector) {
                ElbowConnector conn = (ElbowConnector)context.selected;
                if (conn.isClosed())
                    conn.moveCenter(dx, dy);
                else
                    conn.moveHandle(dx, dy);
            }

            if (context.selected instanceof  ArrowShape) {
                ArrowShape conn = (ArrowShape)context.selected;
                conn.move(dx, dy);
            }

            for (AnchoredShape item : context.handles.handles) {
                item.realign();
            }
        }
    }
}
