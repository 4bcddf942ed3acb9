package app.shapes;

import app.shape2.Point2D;

/**
 * Represents a corner point in a shape.
 */
public class Corner {
    /**
     * Index of the corner within its stroke's points.
     */
    public int position;     // Position of the corner
    public Point2D point;    // Coordinates of the corner
    /**
     * These three start at zero until a caller sets them.
     */
    public float scale = 0;
    public float offset = 0;
    public float length = 0;
    /**
     * Left at 0 until it is set after construction.
     */
    public double angle;     // Angle at the corner

    public Corner(int position, Point2D point) {
        this.position = position;
        this.point = point;
    }

    @Override
    public String toString() {
        // Throws if point is null.
        return "Corner [position=" + position + ", point=" + point.toString()
                + ", angle=" + angle + "]";
    }
}
