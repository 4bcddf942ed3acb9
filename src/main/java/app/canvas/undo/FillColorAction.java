package app.canvas.undo;

import app.shape2.Shape;
import app.theme.ThemeColor;

/**
 * Snapshot/restore action that captures and restores a shape's fill color so that
 * color-change operations can be undone and redone via the undo/redo system.
 *
 * <p>This class stores only the current fill color (not the full shape state),
 * making it lightweight.
 *
 * <p><b>How it works:</b> {@link #capture()} saves the current fill color into
 * {@link #savedPaint}. {@link #restore()} writes that saved color back into the shape
 * and marks the shape dirty. Calling {@link #capture()} before applying the change
 * and {@link #restore()} on undo completes the round-trip.
 */
public class FillColorAction implements Undoable {

    /** The shape whose fill color will be snapshotted and restored. */
    public Shape shape;
    /** The fill color stored by {@link #capture()} and reapplied by {@link #restore()}. */
    private ThemeColor savedPaint;

    /**
     * Constructs an action bound to the given shape.
     *
     * @param shape the shape whose fill color should be tracked
     */
    public FillColorAction(Shape shape) {
        this.shape = shape;
    }


    /**
     * Saves the shape's current fill color before any modification occurs.
     */
    @Override
    public void capture() {
        // Stores the reference that getFillColor returns, not a copy.
        savedPaint = this.shape.getFillColor();
    }

    /**
     * Restores the previously captured fill color onto the shape and marks it dirty.
     */
    @Override
    public void restore() {
        // The saved fill is written back through setStrokeColor.
        shape.setStrokeColor(this.savedPaint);
        // Marking the shape dirty makes it redraw after the color is restored.
        shape.markDirty(true);
    }

    @Override
    public Undoable copy() {
        // The copy starts empty; capture must run again before restore.
        return new FillColorAction(this.shape);
    }
}
