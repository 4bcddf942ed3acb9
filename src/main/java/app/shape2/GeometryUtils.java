package app.shape2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GeometryUtils {

    //========================================================================
    // Enum definitions for direction and orientation classifications
    //========================================================================

    public enum Trend
    {
        UP,DOWN
    }

    public enum LineOrientation {
        Vertical,
        Horizontal,
        Forward,
        Backward,
        VerticalForward,
        VerticalBackward,
        HorizontalForward,
        HorizontalBackward,
    }

    public enum CompassDirection {

        N, S, E, W, NE, NW, SE, SW;
        public static HashMap<String, CompassDirection> byName = new HashMap<>(CompassDirection.values().length);
        static {
            for (CompassDirection c : CompassDirection.values())
                byName.put(c.name(),c);
        }
    }

    //========================================================================
    // Point-in-polygon tests
    //========================================================================

    /**
     * Returns true if the given point is inside the polygon
     * using ray-casting algorithm.
     */
    public static boolean isInside(Point2D point, List<Point2D> polygon) {

        // Starts at the last vertex so the first edge examined is the closing edge from the last
        // point back to the first; an empty list returns false, since the loop never runs.
        int lastPoint = polygon.size() - 1;
        int numPoints = polygon.size();
        boolean isInside = false;
        int x = 0;

        for (x = 0; x < numPoints; x++) {
            // An edge toggles the result only when it straddles the point's y (one end strictly
            // below, the other at or above), so a vertex on the ray is counted once; the x test
            // then asks whether the crossing lies left of the point. Horizontal edges never pass
            // the straddle test, so their zero divisor is never reached.
            if ((((polygon.get(x).getY() < point.getY()) && (polygon.get(lastPoint).getY() >= point.getY())) ||
                    ((polygon.get(lastPoint).getY() < point.getY()) && (polygon.get(x).getY() >= point.getY()))) &&
                    (polygon.get(x).getX() +
                            (point.getY() - polygon.get(x).getY())
                                    / (polygon.get(lastPoint).getY() - polygon.get(x).getY())
                                    * (polygon.get(lastPoint).getX() - polygon.get(x).getX()) < point.getX())) {
                isInside = !isInside;
            }
            // Carries the current vertex forward so each iteration tests the edge from the
            // previous vertex to this one.
            lastPoint = x;
        }

        return isInside;
    }

    /**
     * Returns true if all candidate points are inside the polygon.
     */
    public static boolean allInside(List<Point2D> points, List<Point2D> sample) {

        for (Point2D point : sample) {
            if (!isInside(point, points)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns true if the point lies inside the arrow outline of any segment
     * of the path, or of the segment from the first to the last point.
     */
    public static boolean isNearPath(ArrayList<Point2D> path, Point2D point) {

        int numPoints = path.size();
        for (int index = 0; index < numPoints - 1; index++) {
            if (isInside(point, arrowPoints(path.get(index), path.get(index + 1)))) {
                return true;
            }
        }
        // Also tests the chord from the first to the last point, so a path with one point builds
        // an outline from a point to itself; an empty path throws on get(0).
        return isInside(point, arrowPoints(path.get(0), path.get(numPoints - 1)));
    }

    /**
     * Returns true if x lies strictly between the middle and right arguments.
     */
    public static boolean isBetween(float x, float middle, float right) {
        return (x > middle && x < right);
    }

    //========================================================================
    // Angle and direction calculations
    //========================================================================

    /**
     * Calculate the angle between two points in radians.
     */
    public static double angleBetween(Point2D p1, Point2D p2) {
        return (Math.atan2((p2.getY() - p1.getY()),
                (p2.getX() - p1.getX())));
    }

    /**
     * Angle in radians at the vertex between the segments to p1 and p3.
     */
    public static double angleAt(Point2D p1, Point2D vertex, Point2D p3) {

        double toFirst = distance(p1, vertex);
        double toLast = distance(p3, vertex);
        double across = distance(p1, p3);

        if (toFirst != 0 && toLast != 0) {
            // Law of cosines solved for the vertex angle; the result is in [0, PI] and comes out
            // NaN if rounding pushes the ratio just past plus or minus one.
            return Math.acos((toFirst * toFirst + toLast * toLast - across * across) / (toFirst * 2 * toLast));
        }
        // With either arm of zero length the angle is undefined, so a straight angle is reported.
        return Math.PI;
    }

    /**
     * Compass direction that left points toward right
     */
    public static CompassDirection compassDirection(Point2D right, Point2D left) {

        // Negative angles are folded into [0, PI] by adding PI and take the N-side names below,
        // while non-negative ones take the S-side names; the fixed bounds split each half into E,
        // diagonal, axis, diagonal, W sectors.
        double radians = angleBetween(left, right);

        // sector bounds in radians
        if (radians < 0) { // handle negatives as 180-360
            radians = (Math.PI + radians);

            if (radians > 0.292699080208608 && radians < 1.2780972465862885) {
                return GeometryUtils.CompassDirection.NW;
            }
            if (radians > 1.8634954070035046 && radians < 2.848893573381185) {
                return GeometryUtils.CompassDirection.NE;
            }
            if (radians > 1.2780972465862885 && radians < 1.8634954070035046) {
                return GeometryUtils.CompassDirection.N;
            }

            // Values that fall exactly on a bound match no strict range above and end here, so a
            // boundary value goes to E or W.
            if (radians > 2.848893573381185) {
                return GeometryUtils.CompassDirection.E;
            } else {
                return GeometryUtils.CompassDirection.W;
            }


        } else {

            if (radians > 0.292699080208608 && radians < 1.2780972465862885) {
                return GeometryUtils.CompassDirection.SE;
            }
            if (radians > 1.8634954070035046 && radians < 2.848893573381185) {
                return GeometryUtils.CompassDirection.SW;
            }
            if (radians > 1.2780972465862885 && radians < 1.8634954070035046) {
                return GeometryUtils.CompassDirection.S;
            }
            if (radians > 2.848893573381185) {
                return GeometryUtils.CompassDirection.W;
            } else {
                return GeometryUtils.CompassDirection.E;
            }
        }
    }

    /**
     * Get direction of a 3-point arc
     */
    public static GeometryUtils.Trend trend(ArrayList<Point2D> threePointArc) {

        float avgY, count = 0;
        float totalY = 0;
        for (Point2D pt : threePointArc) {
            totalY += pt.getY();
        }
        // Always divides by three, so the mean is right only for exactly three points; UP means at
        // least two of them lie above the mean y.
        avgY = totalY / 3f;

        for (Point2D pt : threePointArc) {
            if (pt.getY() > avgY)
                count++;
        }
        return count >= 2 ? GeometryUtils.Trend.UP : GeometryUtils.Trend.DOWN;
    }

    /**
     * Get the axial orientation of a segment.
     */
    public static GeometryUtils.LineOrientation orientation(Point2D p1, Point2D p2) {

        double radians = angleBetween(p2, p1);

        // Any comparison with NaN is false, so this branch is never taken; a NaN angle falls
        // through to Horizontal at the end.
        if (radians == Double.NaN) {
            return GeometryUtils.LineOrientation.Horizontal;
        }

        // Folds the angle into [0, PI), since a segment and its reverse share an orientation.
        if (radians < 0) {
            radians += Math.PI;
        }

        if (radians >= (Math.PI / 8) && radians < ((3 * Math.PI) / 8)) {
            return GeometryUtils.LineOrientation.Backward;
        }
        if (radians >= (5 * Math.PI) / 8 && radians < (7 * Math.PI) / 8) {
            return GeometryUtils.LineOrientation.Forward;
        }
        // Checked after Backward and Forward, so only the part of this narrow band not already
        // taken returns Vertical; the compound bands follow the same first-match order.
        if (radians > (7 * Math.PI) / 16 && radians < (9 * Math.PI) / 16) {
            return GeometryUtils.LineOrientation.Vertical;
        }
        if (radians > (0.375 * Math.PI) && radians < (7 * Math.PI) / 16) {
            return GeometryUtils.LineOrientation.VerticalBackward;
        }
        if (radians > (0.5625 * Math.PI) && radians < (0.625) * Math.PI) {
            return GeometryUtils.LineOrientation.VerticalForward;
        }
        if (radians > (Math.PI / 16) && radians < (Math.PI / 8)) {
            return GeometryUtils.LineOrientation.HorizontalBackward;
        }
        if (radians > (7 * Math.PI) / 8 && radians < (15 * Math.PI) / 16) {
            return GeometryUtils.LineOrientation.HorizontalForward;
        }
        return GeometryUtils.LineOrientation.Horizontal;
    }

    /**
     * Get a simplified orientation (Horizontal, Vertical, Forward, Backward)
     * without the compound variants.
     */
    public static GeometryUtils.LineOrientation simpleOrientation(Point2D p1, Point2D p2) {

        double radians = angleBetween(p2, p1);

        if (radians == Double.NaN) {
            return GeometryUtils.LineOrientation.Horizontal;
        }

        if (radians < 0) {
            radians += Math.PI;
        }

        if (radians >= (Math.PI / 8) && radians < ((3 * Math.PI) / 8)) {
            return GeometryUtils.LineOrientation.Backward;
        }
        if (radians >= (5 * Math.PI) / 8 && radians < (7 * Math.PI) / 8) {
            return GeometryUtils.LineOrientation.Forward;
        }
        // Bounds are strict here, so exactly 3*PI/8 is already Backward and exactly 5*PI/8 already
        // Forward by the earlier inclusive tests.
        if (radians > ((3 * Math.PI) / 8) && radians < (5 * Math.PI) / 8) {
            return GeometryUtils.LineOrientation.Vertical;
        }

        return GeometryUtils.LineOrientation.Horizontal;
    }

    /**
     * A point equidistant from two points.
     */
    public static Point2D midpoint(Point2D p1, Point2D p2) {

        float dx, dy;
        dx = p1.getX() - p2.getX();
        dy = p1.getY() - p2.getY();

        // Steps from p1 halfway back along p1 minus p2, giving the average of the two points.
        dx = (p1.getX() - (dx / 2f));
        dy = (p1.getY() - (dy / 2f));
        return (new Point2D(dx, dy));
    }

    /**
     * Get the cardinal direction of left with respect to right.
     */
    public static CompassDirection cardinalDirection(Point2D right, Point2D left) {

        double radians = angleBetween(left, right);

        // Same folding as compassDirection but with quarter-PI sectors and only the four cardinal
        // names; exactly 3*PI/4 goes to E or W, and exactly PI/4 goes to W or E.
        if (radians < 0) { // handle negatives as 180-360
            radians = (Math.PI + radians);
            if (radians > Math.PI / 4 && radians < (3 * Math.PI) / 4) {
                return GeometryUtils.CompassDirection.N;
            }
            if (radians >= (3 * Math.PI) / 4) {
                return CompassDirection.E;
            } else {
                return CompassDirection.W;
            }
        } else {
            if (radians > Math.PI / 4 && radians < (3 * Math.PI) / 4) {
                return GeometryUtils.CompassDirection.S;
            }
            if (radians >= (3 * Math.PI) / 4) {
                return CompassDirection.W;
            } else {
                return CompassDirection.E;
            }
        }
    }

    //========================================================================
    // Geometry utilities (midpoint, arrowheads, distance, bounds)
    //========================================================================

    /**
     * Arrowhead points at both ends of the segment p1-p2, using the default size.
     */
    public static ArrayList<Point2D> arrowPoints(Point2D p1, Point2D p2) {
        // Default arm length is 20 units.
        return GeometryUtils.arrowPointsSized(p1, p2, 20);
    }

    /**
     * Six points: an arm, p1 and an arm at the p1 end, then the same at the p2 end, each arm
     * pointing back along the segment about two radians off its direction. Read as one polygon in
     * this order, they give the hit area used by isNearPath; size sets the arm length.
     */
    public static ArrayList<Point2D> arrowPointsSized(Point2D p1, Point2D p2, float size) {

        float angleRadians;
        ArrayList<Point2D> points = new ArrayList<Point2D>();

        angleRadians = (float) GeometryUtils.angleBetween(p1, p2);

        points.add(new Point2D(p1.getX() + ((float) Math.cos((angleRadians - 2)) * size),
                (p1.getY() + ((float) Math.sin(angleRadians - 2) * size))));
        points.add(p1);
        points.add(new Point2D(p1.getX() + ((float) Math.cos((angleRadians + 2)) * size),
                (p1.getY() + ((float) Math.sin(angleRadians + 2) * size))));

        // Reversed so the arms at p2 point back toward p1.
        angleRadians = (float) GeometryUtils.angleBetween(p2, p1);

        points.add(new Point2D(p2.getX() + ((float) Math.cos((angleRadians - 2)) * size),
                (p2.getY() + ((float) Math.sin(angleRadians - 2) * size))));
        points.add(p2);
        points.add(new Point2D(p2.getX() + ((float) Math.cos((angleRadians + 2)) * size),
                (p2.getY() + ((float) Math.sin(angleRadians + 2) * size))));

        return points;
    }

    /**
     * Distance between two points.
     */
    public static float distance(Point2D p1, Point2D p2) {
        return ((float) Math.sqrt(
                ((p1.getX() - p2.getX()) * (p1.getX() - p2.getX())) + (p1.getY() - p2.getY()) * (p1.getY() - p2.getY())));
    }

    /**
     * Total length of the path through the points in order.
     */
    public static float pathLength(ArrayList<Point2D> path) {

        int numPoints = path.size();
        float length = 0;
        for (int index = 0; index < numPoints - 1; index++) {
            length += distance(path.get(index), path.get(index + 1));
        }
        return length;
    }

    /**
     * Bounding box of the points as its min and max corners.
     */
    public static Point2D[] bounds(ArrayList<Point2D> threePointArc) {
        // Starts at the infinities so any real coordinate replaces them; an empty list returns
        // infinite corners rather than throwing.
        float minX = Float.POSITIVE_INFINITY;
        float minY = Float.POSITIVE_INFINITY;
        float maxX = Float.NEGATIVE_INFINITY;
        float maxY = Float.NEGATIVE_INFINITY;

        Point2D point;

        int numPoints = threePointArc.size();

        for (int index = 0; index < numPoints; index++) {
            point = threePointArc.get(index);
            if (point.getX() < minX) {
                minX = point.getX();
            }
            if (point.getY() < minY) {
                minY = point.getY();
            }
            if (point.getX() > maxX) {
                maxX = point.getX();
            }
            if (point.getY() > maxY) {
                maxY = point.getY();
            }
        }
        return new Point2D[]{new Point2D(minX, minY), new Point2D(maxX, maxY)};
    }

    /**
     * Center of the bounding box of the points.
     */
    public static Point2D boundsCenter(ArrayList<Point2D> points) {

        Point2D[] bounds = GeometryUtils.bounds(points);
        return new Point2D(bounds[0].getX() + (bounds[1].getX() - bounds[0].getX()) / 2f,
                bounds[0].getY() + (bounds[1].getY() - bounds[0].getY()) / 2f);
    }

    /**
     * Width and height of the bounds.
     */
    public static float[] boundsSize(ArrayList<Point2D> threePointArc) {

        Point2D[] bounds = GeometryUtils.bounds(threePointArc);
        // bounds always returns two corners, so the zero fallback is never reached.
        if (bounds.length == 2) {
            return new float[]{bounds[1].x - bounds[0].x, bounds[1].y - bounds[0].y};
        }
        return new float[]{0, 0};
    }

    /**
     * Returns true if geometry defines a corner.
     */
    public static boolean isCorner(Point2D start, Point2D mid, Point2D end) {

        GeometryUtils.LineOrientation o1 = GeometryUtils.orientation(start, mid);
        GeometryUtils.LineOrientation o2 = GeometryUtils.orientation(mid, end);

        if (GeometryUtils.LineOrientation.Vertical.equals(o1)) {
            if (o2 != null && GeometryUtils.LineOrientation.Horizontal.equals(o2)) {
                return true;
            }
            if (o2 != null && GeometryUtils.LineOrientation.HorizontalForward.equals(o2)) {
                return true;
            }
            if (o2 != null && GeometryUtils.LineOrientation.HorizontalBackward.equals(o2)) {
                return true;
            }
        } else if (GeometryUtils.LineOrientation.Horizontal.equals(o1)) {
            if (o2 != null && GeometryUtils.LineOrientation.Vertical.equals(o2)) {
                return true;
            }
            if (o2 != null && GeometryUtils.LineOrientation.VerticalForward.equals(o2)) {
                return true;
            }
            if (o2 != null && GeometryUtils.LineOrientation.VerticalBackward.equals(o2)) {
                return true;
            }
        } else if (GeometryUtils.LineOrientation.HorizontalForward.equals(o1)) {
            if (o2 != null && GeometryUtils.LineOrientation.Vertical.equals(o2)) {
                return true;
            }
        } else if (GeometryUtils.LineOrientation.HorizontalBackward.equals(o1)) {
            if (o2 != null && GeometryUtils.LineOrientation.Vertical.equals(o2)) {
                return true;
            }
        } else if (GeometryUtils.LineOrientation.VerticalForward.equals(o1)) {
            if (o2 != null && GeometryUtils.LineOrientation.Horizontal.equals(o2)) {
                return true;
            }
        } else if (GeometryUtils.LineOrientation.VerticalBackward.equals(o1)) {
            if (o2 != null && GeometryUtils.LineOrientation.Horizontal.equals(o2)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Heading in degrees from left to right, measured from the up axis.
     */
    public static double heading(Point2D left, Point2D right) {

        float dx = right.getX() - left.getX();
        float dy = right.getY() - left.getY();	// heading from up axis
        // atan2(dx, -dy) measures clockwise from the negative-y axis, so with y growing downward a
        // point straight above gives 0 and one to the right gives 90.
        double rad = Math.atan2(dx, -dy);
        float deg = (float) (rad / Math.PI * 180);
        // atan2 already lies in [-PI, PI], so the remainder leaves the value in [-180, 180] and
        // negative headings stay negative.
        deg = deg % 360;
        return deg;
    }

    //========================================================================
    // Geometry transformations
    //========================================================================

    /**
     * Offset the start point by a distance in an angle to get the end point coordinates.
     */
    public static Point2D offsetPolar(Point2D startPoint, float distance, double angle) {
        float dx;
        float dy;
        // The angle is narrowed to float before the trig call, trading a little precision.
        dx = startPoint.getX() + ((float) Math.cos((float) angle) * distance);
        dy = (startPoint.getY() + ((float) Math.sin((float) angle) * distance));
        return new Point2D(dx, dy);
    }

    /**
     * Offset start point by distance in the same direction as p2
     */
    public static Point2D offsetAlong(Point2D start, Point2D p2, float distance) {
        double angle = GeometryUtils.angleBetween(start, p2);
        float dx = start.getX() + (float) Math.cos((float) angle) * distance;
        float dy = start.getY() + (float) Math.sin((float) angle) * distance;
        return new Point2D(dx, dy);
    }

    //========================================================================
    // Segment intersection
    //========================================================================

    /**
     * Check if two segments intersect and get the point of intersection
     */
    public static boolean intersect(PolylineShape segment1, PolylineShape segment2, Point2D result) {
        // Only the first and last points of each polyline are used, so any interior bends are
        // ignored.
        float x1,x2,x3,x4;
        float y1,y2,y3,y4;

        float u1, u2;

        Point2D p1 = segment1.getPoints().get(0);
        Point2D p2 = segment1.getPoints().get(segment1.getPoints().size()-1);

        Point2D p3 = segment2.getPoints().get(0);
        Point2D p4 = segment2.getPoints().get(segment2.getPoints().size()-1);

        x1 = p1.x;
        y1 = p1.y;
        x2 = p2.x;
        y2 = p2.y;
        x3 = p3.x;
        y3 = p3.y;
        x4 = p4.x;
        y4 = p4.y;

        // Cross product of the two directions; zero means parallel or collinear, and both count as
        // no intersection here.
        float denominator = ((y4 - y3) * (x2 - x1) - (x4 - x3) * (y2 - y1));

        // Lines are parallel
        if (denominator == 0) {
            return false;
        }

        u1 = ((x4 - x3) * (y1 - y3) - (y4 - y3) * (x1 - x3)) / denominator;
        u2 = ((x2 - x1) * (y1 - y3) - (y2 - y1) * (x1 - x3)) / denominator;

        // is the intersection along the segments
        if (u1 < 0 || u1 > 1 || u2 < 0 || u2 > 1) {
            return false;
        }

        // Return a point of intersection
        result.setX(x1 + u1 * (x2 - x1));
        result.setY(y1 + u1 * (y2 - y1));

        return true;
    }

    /**
     * Find the intersection point of two line segments defined by
     * point p1 to p2 and point p3 to point p4.
     * Also returns information as to whether the two segments intersect,
     * the two segments are coincident, the two lines are parallel,
     * or if the intersection point of the lines are not along the segments.
     */
    private final static int SEGMENTS_INTERESECT 	= 1;		// DO_INTERSECT
    private final static int SEGMENTS_COINCIDE 		= 2; 		// COLLINEAR
    private final static int NOT_INTERSECTING 		= 0;		// DONT_INTERSECT
    private final static int INTERSECT_NOT_ON_S1	= 3;  		// INTERSECT_NOT_ON_A
    private final static int INTERSECT_NOT_ON_S2	= 4;  		// INTERSECT_NOT_ON_B
    private final static int INTERSECT_NOT_ON_EITHER= 5;		// INTERSECT_NOT_ON_EITHER

    public static int segmentIntersection(Point2D p1, Point2D p2, Point2D p3,Point2D p4,
                                          Point2D results) {

        float d  = (p4.y - p3.y)*(p2.x - p1.x) - (p4.x - p3.x)*(p2.y - p1.y);
        float da =  (p4.x - p3.x)*(p1.y - p3.y) - (p4.y - p3.y) *(p1.x - p3.x);
        float db = (p2.x - p1.x)*(p1.y - p3.y) - (p2.y - p1.y) *(p1.x - p3.x);

        // Check for coincidence - segments intersect only where they overlap
        if ((-0.01f < da && da < 0.01f) && (-0.01f < db && db < 0.01f) && (-.01f < d && d < 0.01f)) {
            results.x = (p1.x + p2.x) * 0.5f;
            results.y = (p1.y + p2.y) * 0.5f;
            return SEGMENTS_COINCIDE;		// DO_COLLINEAR
        }

        // Are segments parallel?
        if (-0.01f < d && d < 0.01f) {
            return NOT_INTERSECTING;		// DONT_INTERSECT
        }

        // t1 and t2 are ratios of the lengths of the two segments
        // where the intersection point was found to the original
        // segment lengths.
        // If t1 and t2 are between 0 and 1 the intersection
        // point was within both line segments.
        // Otherwise, it was along the extension of at least one segment.
        float t1 = da / d;
        float t2 = db / d;

        // results is filled even when the crossing lies outside one or both segments, so callers
        // receive the extended-line point with codes 3 to 5; for parallel lines it is left
        // untouched.
        results.x = p1.x + t1 * (p2.x - p1.x);
        results.y = p1.y + t1 * (p2.y - p1.y);

        // See if at least one intersection point is not within the
        // bounds of both line segments
        boolean a = (t1 < 0) || (t1 > 1);
        boolean b = (t2 < 0) || (t2 > 1);

        // if neither is within the bounds of the segments then we have segments that
        // would intersect if their edges touched
        if ((a & b)) 		return INTERSECT_NOT_ON_EITHER;
        if (a) 				return INTERSECT_NOT_ON_S1;
        if (b) 				return INTERSECT_NOT_ON_S2;

        return SEGMENTS_INTERESECT;
    }


    //========================================================================
    // Transformation helpers
    //========================================================================

    /**
     * Scale an object to fit within width/height.
     */
    public static void scaleTo(Shape shape, float width, float height) {
        shape.resize(width / shape.getWidth(), height / shape.getHeight());
    }

    /**
     * Convert degrees to radians.
     */
    public static float toRadians(float degrees) {
        return (float) (degrees * Math.PI / 180);
    }
}
