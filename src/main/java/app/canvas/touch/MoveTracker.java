/*
 * Drags the shapes attached to the selection manager by a figure handle, then snaps and records
 * the move when the drag ends. onDragStart copies the attached shapes into a SelectionSet with
 * links and stores the figure's starting center. onDragMove moves the live attached list plus the
 * selected handle, and onDragEnd snaps, records the net offset and clears the flag.
 */
package app.canvas.touch;

import app.canvas.undo.SelectionSet;
import app.canvas.undo.ShapeLayoutHelper;
import app.diagram.interaction.DefaultInteraction;
import app.diagram.interaction.FigureInteraction;
import app.diagram.interaction.Interactive;
import app.shape2.ArrowGridLine;
import app.shape2.BoxShape;
import app.shape2.Point2D;

import java.util.EventObject;

class MoveTracker implements Interactive.DragListener {
    final SelectionManager2 context;
    SelectionSet selection;

    private float startX = 0, startY = 0;
    /**
     * Only onDragStart and onDragEnd use this flag; onDragMove moves the shapes whether or not it
     * is set.
     */
    boolean dragging = false;

    MoveTracker(SelectionManager2 ctx) {
        this.context = ctx;
        this.selection = new SelectionSet();
    }

    @Override
    public void onDragStart(EventObject evt, float w, float h) {

        selection = new SelectionSet(context.attachedShapes);
        selection.buildLinks();

        DefaultInteraction inc = (FigureInteraction) evt.getSource();
        startX = inc.getFigure().getCenter().getX();
        startY = inc.getFigure().getCenter().getY();
        this.dragging = true;
    }

    @Override
    public void onDragEnd(EventObject evt, float w, float h) {

        DefaultInteraction inc = (FigureInteraction) evt.getSource();
        if (dragging) {
            // The net offset is the figure center's travel since the drag began.
            float dx = inc.getFigure().getCenter().getX() - startX;
            float dy = inc.getFigure().getCenter().getY() - startY;
            if (ArrowGridLine.snapGridSize>0) {
                // Here the snapped point is the figure's bottom-right corner (center plus half the
                // size); its offset moves the selection and the selected handle and is added to
                // the recorded total.
                float x = inc.getFigure().getCenter().getX()+  inc.getFigure().getWidth()/2,
                      y = inc.getFigure().getCenter().getY()+  inc.getFigure().getHeight()/2;
                Point2D p = new Point2D(x, y);
                ArrowGridLine.snapPointToGrid(p);
                float sx = p.x - x;
                float sy = p.y - y;
                ShapeLayoutHelper.moveSelection(selection.getShapes(), sx, sy, true);
                if (context.handles.getSelected() != null)
                    context.handles.getSelected().move(sx, sy);
                for (AnchoredShape item : context.handles.handles) {
                    item.realign();
                }
                dx += sx;
                dy += sy;
            }
            if (dx != 0 || dy != 0)
                context.canvas.recordMove(selection, dx, dy);
        }
        // The move is recorded once, at the drag end; the flag is then cleared.
        dragging = false;
    }

    @Override
    public void onDragMove(EventObject evt, float w, float h) {
        DefaultInteraction inc = (FigureInteraction) evt.getSource();
        // The offset carries the figure's center to (w, h): with w at 120 and a center x of 100,
        // dx is 20.
        float dx = w-((BoxShape)inc.getFigure()).getCenter().getX();
        float dy = h-((BoxShape)inc.getFigure()).getCenter().getY();
        ShapeLayoutHelper.moveSelection(context.attachedShapes, dx,dy,false);
        if (context.handles.getSelected() != null)
            context.handles.getSelected().move(dx, dy);
        for (AnchoredShape item : context.handles.handles) {
            item.realign();
        }
    }
}
