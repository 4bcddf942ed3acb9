/*
 * Holds the geometry of one straight piece of a connector. From two points and a half width it
 * derives a direction, its normal, a four-corner box across the line at each end, and optional cap
 * points reaching past either end. computeOffsets must run first, since both cap builders read its
 * direction and boxes.
 */
package app.draw.connector;

import app.shape2.LineMesher;
import app.shape2.Point2D;
import app.shape2.QuadCorners;

public class ConnectorSegment {

    public Point2D direction;
    public Point2D normal;
    Point2D startLeft;
    Point2D startRight;
    Point2D endLeft;
    Point2D endRight;
    public Point2D start;
    public Point2D end;
    /**
     * Reused across computeOffsets calls, but each call assigns new corner points.
     */
    public QuadCorners startBox = new QuadCorners();
    public QuadCorners endBox = new QuadCorners();
    /**
     * Placeholders until computeOffsets sets them to width minus and plus 0.4.
     */
    float minWidth = 1;
    float maxWidth = 1;

    public ConnectorSegment() {


    }

    /**
     * Returns false when LineMesher.normalize rejects the direction, leaving the boxes, start and
     * end as they were while direction is still replaced. For (0,0) to (5,0) with width 2, if
     * normalize yields (1,0) the normal is (0,-1) and startBox gets A (0,-2.4), B (0,-1.6), C
     * (0,1.6), D (0,2.4).
     */
    public boolean computeOffsets(Point2D point1, Point2D point2, float width) {
        float offsetXMax;
        float offsetXMin;
        float offsetYMax;
        float offsetYMin;

        direction = new Point2D(point2.x - point1.x, point2.y - point1.y);

        if (!LineMesher.normalize(direction))
            return false;

        minWidth = width - 0.4f;
        maxWidth = width + 0.4f;

        normal = new Point2D(direction.y, -direction.x); /* perpendicular to the direction */

        offsetXMin = normal.x * minWidth;
        offsetXMax = normal.x * maxWidth;
        offsetYMin = normal.y * minWidth;
        offsetYMax = normal.y * maxWidth;

        startBox.cornerB = new Point2D(point1.x + offsetXMin, point1.y + offsetYMin);
        startBox.cornerA = new Point2D(point1.x + offsetXMax, point1.y + offsetYMax);
        startBox.cornerC = new Point2D(point1.x - offsetXMin, point1.y - offsetYMin);
        startBox.cornerD = new Point2D(point1.x - offsetXMax, point1.y - offsetYMax);
        startBox.cornerD.selected = true;
        startBox.cornerA.selected = true;

        endBox.cornerB = new Point2D(point2.x + offsetXMin, point2.y + offsetYMin);
        endBox.cornerA = new Point2D(point2.x + offsetXMax, point2.y + offsetYMax);
        endBox.cornerC = new Point2D(point2.x - offsetXMin, point2.y - offsetYMin);
        endBox.cornerD = new Point2D(point2.x - offsetXMax, point2.y - offsetYMax);
        endBox.cornerD.selected = true;
        endBox.cornerA.selected = true;

        start = point1;
        end = point2;

        return true;
    }

    public void buildStartCaps() {
        // Steps back from inner corners B and C by one direction vector.
        startLeft = new Point2D(startBox.cornerB.x - direction.x, startBox.cornerB.y - direction.y);
        startLeft.selected = true;
        startRight = new Point2D(startBox.cornerC.x - direction.x, startBox.cornerC.y - direction.y);
        startRight.selected = true;

    }

    public void buildEndCaps() {
        // Steps forward from the end box's inner corners by one direction vector.
        endLeft = new Point2D(endBox.cornerB.x + direction.x, endBox.cornerB.y + direction.y);
        endLeft.selected = true;
        endRight = new Point2D(endBox.cornerC.x + direction.x, endBox.cornerC.y + direction.y);
        endRight.selected = true;
    }

}
