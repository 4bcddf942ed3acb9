/*
 * Records and restores a shape node's position for view-state undo. capture stores a duplicate of
 * the node's center; restore moves the node by the gap between that saved center and the current
 * one, then refreshes the parent's attachments.
 */
package app.canvas.undo;

import app.shape2.Point2D;
import app.connector.ShapeNode;

public class ScrollViewState implements Undoable {
    public boolean changed;
    private float scaleX;
    private float scaleY;
    private Point2D savedPosition;
    public ShapeNode shape;

    public ScrollViewState(ShapeNode s) {
        this.changed = false;
        this.scaleX = 1.0F;
        this.scaleY = 1.0F;
        this.savedPosition = new Point2D();
        this.shape = s;
    }

    @Override
    public void capture() {
        this.savedPosition = this.shape.getCenter().duplicate();
    }

    @Override
    public void restore() {
        if (this.shape != null && this.shape.parent != null) {
            // E.g. saved center (100, 50) and current (120, 40) give move(-20, 10). Nothing
            // happens without a shape or a parent.
            float dx = this.savedPosition.x - this.shape.getCenter().x;
            float dy = this.savedPosition.y - this.shape.getCenter().y;
            this.shape.move(dx, dy);
            this.shape.parent.refreshAttachments();
        }

    }

    @Override
    public Undoable copy() {
        // The copy belongs to the same node but holds the constructor's fresh Point2D until it
        // captures.
        return new ScrollViewState(this.shape);
    }
}
