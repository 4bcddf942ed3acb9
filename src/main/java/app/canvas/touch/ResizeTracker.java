/*
 * Resizes the selected shape by dragging a handle, snaps its size to the grid and records the
 * resize at drag end. onDragStart captures snapshots of the connectors listening to a SmartShape
 * and stores the starting width and height. onDragMove rescales the shape live, keeping its
 * rotated top-left corner in place. onDragEnd snaps the size, hands the scale factors and
 * snapshots to recordResize, and re-sorts shapes around a BoundaryElement.
 */
package app.canvas.touch;

import app.boundary.BoundaryElement;
import app.canvas.undo.ShapeLayoutHelper;
import app.canvas.undo.ShapeSnapshot;
import app.connector.ElbowConnector;
import app.connector.SmartShape;
import app.diagram.interaction.DefaultInteraction;
import app.diagram.interaction.FigureInteraction;
import app.diagram.interaction.Interactive;
import app.shape2.ArrowGridLine;
import app.shape2.BaseShape;
import app.shape2.Point2D;

import java.util.ArrayList;
import java.util.EventObject;

class ResizeTracker implements Interactive.DragListener {
    final SelectionManager2 context;

    /**
     * These connector snapshots are taken before the resize, cleared at each drag start and passed
     * to recordResize.
     */
    private ArrayList<ShapeSnapshot> selections;

    private float startWidth = 0, startHeight = 0;
    private boolean dragging = false;

    ResizeTracker(SelectionManager2 ctx) {
        this.context = ctx;
        this.selections = new ArrayList<ShapeSnapshot>();
    }

    @Override
    public void onDragStart(EventObject evt, float w, float h) {
        BaseShape target = (BaseShape)context.selected;

        selections.clear();
        if (target instanceof SmartShape) {
            ArrayList<ElbowConnector> conns = ((SmartShape) target).getListeners();
            for (ElbowConnector conn : conns) {
                ShapeSnapshot snapshot = new ShapeSnapshot(conn);
                snapshot.capture();
                selections.add(snapshot);
            }
        }
        startWidth = target.getWidth();
        startHeight = target.getHeight();
        this.dragging = true;
    }

    @Override
    public void onDragEnd(EventObject evt, float w, float h) {
        if (dragging) {
            BaseShape target = (BaseShape) context.selected;
            float width = target.getWidth(), height = target.getHeight();
            if (ArrowGridLine.snapGridSize>0) {
                // Each side is rounded to the nearer grid multiple. With a grid of 10, width 37
                // leaves 7, which is not under 5, so it becomes 40; width 32 leaves 2 and becomes
                // 30.
                float dx = width % ArrowGridLine.snapGridSize, dy = height % ArrowGridLine.snapGridSize;
                width = (dx <ArrowGridLine.snapGridSize/2) ? width - dx : (ArrowGridLine.snapGridSize - dx) + width;
                height = (dy < ArrowGridLine.snapGridSize/2) ? height - dy : (ArrowGridLine.snapGridSize - dy) + height;
                // resizeAbout takes scale factors, so the snapped size is divided by the current
                // size, for example 40/37.
                ShapeLayoutHelper.resizeAbout(target, width/target.getWidth(), height/target.getHeight());
                for (AnchoredShape item : context.handles.handles) {
                    item.realign();
                }
                width = target.getWidth();
                height = target.getHeight();
            }
            if (width != startWidth || height != startHeight) {
                // Skipped only when both start sizes are zero, since the recorded factors divide
                // by them.
                if (startWidth > 0 || startHeight > 0) {
                    context.canvas.recordResize(target, width / startWidth, height / startHeight, selections);
                    if (target instanceof BoundaryElement)
                        context.document.sortShapes((BoundaryElement) target);
                }
            }
        }
        // The flag is cleared at the drag end, so the resize is recorded once.
        dragging = false;
    }

    @Override
    public void onDragMove(EventObject evt, float w, float h) {
        BaseShape target = (BaseShape)context.selected;
        DefaultInteraction inc = (FigureInteraction) evt.getSource();
        float theta = context.selected.getRotation();
        Point2D center = context.selected.getCenter();
        Point2D templ = new Point2D(center.x - target.getWidth()/2,center.y - target.getHeight() /2);
        float width = target.getWidth(), height = target.getHeight();
        // For a rotated shape, the rotated top-left corner is saved, the shape is resized, and it
        // is then moved back so that corner stays where it was.
        if ((int)theta != 0) {
            Point2D pt1 = Point2D.rotateAround(center, theta, templ);

            // The new size is the span from the shape's left or top edge to the handle position
            // less half the handle's size. A center x of 100, width 40, w of 135 and handle width
            // 10 give dx 50, a factor of 1.25.
            float dx = w - center.x + target.getWidth() / 2 - inc.getFigure().getWidth() / 2;
            float dy = h - center.y + target.getHeight() / 2 - inc.getFigure().getHeight() / 2;
            // Nothing is resized unless both spans are non-zero.
            if (dx != 0 && dy != 0) {
                target.resize(dx / target.getWidth(), dy / target.getHeight());
                Point2D center2 = context.selected.getCenter();
                Point2D pt2 = Point2D.rotateAround(center2, theta,
                        new Point2D(center2.x - target.getWidth() / 2, center2.y - target.getHeight() / 2));
                target.move(pt1.x - pt2.x, pt1.y - pt2.y);
            }
        }
        else {
            float dx = w - center.x + target.getWidth() / 2 - inc.getFigure().getWidth() / 2;
            float dy = h - center.y + target.getHeight() / 2 - inc.getFigure().getHeight() / 2;

            if (dx != 0 && dy != 0) {
                target.resize(dx / target.getWidth(), dy / target.getHeight());
            }
        }
        for (AnchoredShape item : context.handles.handles) {
            item.realign();
        }
    }
}
