package app.canvas.undo;

import app.shape2.Point2D;
import app.shape2.Shape;

/**
 * Holds a target center point and size for a shape and applies them on request.
 *
 * <p><b>How it works:</b> The constructor stores references to the shape, the target
 * center point, and the desired width/height. {@link #apply()} computes the scale
 * factors needed to transform the shape's current size to those dimensions, resizes
 * via {@code shape.resize()}, and then repositions the shape so its center lands
 * exactly at {@link #target}.
 */
public class ResizeAction {

    /** The shape being resized. */
    public Shape shape;
    /** The desired center point of the shape after resizing. */
    public Point2D target;
    /** The desired width after resizing. */
    public float newWidth = 0;
    /** The desired height after resizing. */
    public float newHeight = 0;

    /**
     * Constructs a ResizeAction with the target geometry.
     *
     * @param shape     the shape to resize
     * @param target    the desired center point after resizing
     * @param newWidth  the desired width
     * @param newHeight the desired height
     */
    public ResizeAction(Shape shape, Point2D target, float newWidth, float newHeight) {
        this.shape = shape;
        this.target = target;
        this.newWidth = newWidth;
        this.newHeight = newHeight;
    }

    /**
     * Applies the resize and re-centers the shape on {@link #target}.
     *
     * <p>Scale factors are derived by comparing {@link #newWidth}/{@link #newHeight}
     * against the shape's current width/height. After resizing, the center is
     * recalculated and the shape is repositioned so it lands exactly on {@link #target}.
     */
    public void apply() {
        // These are ratios; a zero current dimension divides by zero.
        float sx = newWidth/shape.getWidth();
        float sy = newHeight/shape.getHeight();
        shape.resize(sx, sy);

        // The center is read after the resize, so the move lands exactly on the target.
        float dx = target.x - shape.getCenter().x;
        float dy = target.y - shape.getCenter().y;
        shape.move(dx, dy);


    }
}
