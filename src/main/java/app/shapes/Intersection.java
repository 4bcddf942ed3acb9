package app.shapes;

import app.shape2.Point2D;
import app.shape2.PolylineShape;

public class Intersection {
    /**
     * NONE and PARALLEL results come from the stroke tests in ShapeDetector.
     */
    public enum IntersectionType {
        PLUS,       // Perpendicular intersection (like a plus sign)
        CROSS,      // Crossing intersection
        NONE,       // No intersection
        PARALLEL    // Parallel lines
    }

    public IntersectionType type;  // Type of intersection
    /**
     * Set only by the point constructor; the PLUS and CROSS results use it.
     */
    public Point2D point;          // Intersection point if applicable
    public PolylineShape first;    // First shape involved
    public PolylineShape second;   // Second shape involved

    public Intersection(IntersectionType type, Point2D point) {
        this.type = type;
        this.point = point;
    }

    /**
     * Used for PARALLEL results, which keep both strokes and leave point null.
     */
    public Intersection(IntersectionType type, PolylineShape first, PolylineShape second) {
        this.type = type;
        this.first = first;
        this.second = second;
    }
}
