/*
 * Records and restores a shape node's size: capture stores width and height, and restore rescales
 * the node by saved over current size, then refreshes the parent's attachments.
 */
package app.canvas.undo;

import app.connector.ShapeNode;

public class SizeViewState implements Undoable {
    public boolean changed;
    private float savedWidth;
    private float savedHeight;
    public ShapeNode shape;

    public SizeViewState(ShapeNode s) {
        this.changed = false;
        this.savedWidth = 1.0F;
        this.savedHeight = 1.0F;
        this.shape = s;
    }

    @Override
    public void capture() {
        this.savedWidth = this.shape.getWidth();
        this.savedHeight = this.shape.getHeight();
    }

    @Override
    public void restore() {
        if (this.shape != null && this.shape.parent != null) {
            // E.g. saved width 200 and current width 100 give widthScale 2.0; a current size of 0
            // yields an infinite or NaN float scale rather than an exception.
            float widthScale = this.savedWidth / this.shape.getWidth();
            float heightScale = this.savedHeight / this.shape.getHeight();
            this.shape.resize(widthScale, heightScale);
            this.shape.parent.refreshAttachments();
        }

    }

    @Override
    public Undoable copy() {
        // The copy starts from sizes of 1.0 until it captures.
        return new SizeViewState(this.shape);
    }
}
