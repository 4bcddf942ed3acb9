/*
 * Saves a shape's stroke width on capture, and on restore writes it back and marks the shape
 * dirty.
 */
package app.canvas.undo;

import app.shape2.Shape;

public class StrokeSizeAction implements Undoable{
    public Shape shape;

    /**
     * Holds 2 until capture runs, so a restore without a capture sets width 2.
     */
    public float strokeWidth = 2f;

    public StrokeSizeAction(Shape shape) {
        this.shape = shape;
    }


    @Override
    public void capture() {
        this.strokeWidth = this.shape.getStrokeWidth();
    }

    @Override
    public void restore() {
        shape.setStrokeWidth(this.strokeWidth);
        shape.markDirty(true);
    }

    @Override
    public Undoable copy() {
        return new StrokeSizeAction(this.shape);
    }
}
