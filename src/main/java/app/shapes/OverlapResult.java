package app.shapes;

import app.shape2.Point2D;

/**
 * Container for rectangle fit detection results.
 * This class holds the bounds of strokes that lie clear of a rectangle.
 */
public class OverlapResult {
    /**
     * Set only when no inset corner of the strokes' bounds lies inside the rectangle.
     */
    public boolean clear = false;        // True if the strokes lie clear of the rectangle
    public float width = 0;              // Width of the strokes' bounds
    public float height = 0;             // Height of the strokes' bounds
    /**
     * Left null unless clear is set.
     */
    public Point2D center;               // Center point of the strokes' bounds
}
