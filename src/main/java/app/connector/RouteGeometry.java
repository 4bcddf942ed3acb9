package app.connector;

import app.shape2.BaseShape;
import app.shape2.BoxShape;
import app.shape2.EllipseShape;
import app.shape2.GeometryUtils;
import app.shape2.Point2D;
import app.shape2.PolylineShape2;
import app.shape2.Shape;
import app.shape2.ShapeType;
import app.draw.connector.PathGeometry;

import java.util.ArrayList;
import java.util.List;

/**
 * Geometry helpers used when routing connectors around shapes.
 *
 */
public class RouteGeometry {


    /**
     * Returns the midpoints of the polygon's edges, or a copy of its corners for {@link ShapeType#SDIAMOND}.
     *
     * @return <code>ArrayList<Point2D></code>
     */
    public static ArrayList<Point2D> outlinePoints(PolygonShape shape) {
        // SDIAMOND gives copies of its corners; every other polygon gives one midpoint per edge,
        // including the closing edge from last to first.
        ArrayList<Point2D> points = shape.getPoints();
        ArrayList<Point2D> out = new ArrayList<Point2D>();

        if (shape.getType() == ShapeType.SDIAMOND) {
            int j = points.size();
            for (int i = 0; i < j; i++) {
                out.add(Point2D.copyOf(points.get(i)));
            }
            return out;
        }

        for (int i = 0, j = points.size(); i < j - 1; i++) {
            out.add(GeometryUtils.midpoint(points.get(i), points.get(i + 1)));
        }

        out.add(GeometryUtils.midpoint(points.get(points.size() - 1), points.get(0)));
        return out;
    }


    /**
     * Walks the closed path and adds the midpoint of every edge. Horizontal and vertical edges also get points
     * spaced from the midpoint towards both of their ends.
     *
     * @param points       The closed path, starting from its last point.
     * @param displacement Half the spacing of the added points.
     */
    public static ArrayList<Point2D> roundedPath(ArrayList<Point2D> points, final float displacement) {
        // Fewer than two points give an empty path.
        if (points.size() < 2)
            return new ArrayList<Point2D>();

        ArrayList<Point2D> path = new ArrayList<Point2D>();
        // The walk starts from the last point, so the closing edge comes first.
        Point2D carry = points.get(points.size() - 1);
        path.add(carry.duplicate());

        for (int i = 0; i < points.size(); i++) {
            Point2D mid = points.get(i);
            float length = GeometryUtils.distance(carry, mid);
            GeometryUtils.LineOrientation orientation = GeometryUtils.orientation(carry, mid);

            if (orientation == GeometryUtils.LineOrientation.Horizontal || orientation == GeometryUtils.LineOrientation.Vertical) {
                Point2D newPoint = GeometryUtils.midpoint(carry, mid);
                if (newPoint != null) {
                    path.add(newPoint);
                    // The step between added points along each half edge: an edge of length 100
                    // with displacement 20 gives 0.4, adding points at 40% and 80% on each side of
                    // the midpoint.
                    float increment = (1) / (length / (displacement * 2));
                    for (float j1 = increment; j1 < 1; j1 += increment)
                        path.add(PathGeometry.lerp(j1, newPoint, carry));
                    for (float j2 = increment; j2 < 1; j2 += increment)
                        path.add(PathGeometry.lerp(j2, newPoint, mid));
                }
            } else {
                path.add(GeometryUtils.midpoint(carry, mid));
            }
            path.add(mid.duplicate());
            carry = mid;
        }
        return path;
    }

    /**
     * Returns outline points of an {@link EllipseShape} (8 segments) or the rounded path of a
     * {@link PolylineShape2}; any other shape gives an empty list.
     */
    public static ArrayList<Point2D> shapeOutline(Shape shape, float difference) {
        // The ellipse outline has 8 points, 45 degrees apart, starting at angle 0; getWidth() is
        // used as the x diameter.
        ArrayList<Point2D> outline = new ArrayList<Point2D>();
        if (shape instanceof EllipseShape) {
            BaseShape elipse = (EllipseShape) shape;
            int first;
            float x;
            float y;
            int segmentCount = 8;
            float theta = 0;
            double segmentSize = (Math.PI * 2) / segmentCount;

            // outline is always empty here, so first is 1 and points are always added rather than
            // updated.
            first = (outline.size() == 0) ? 1 : 0;

            for (int i = 0; i < segmentCount; i++) {
                x = elipse.getCenter().getX() + ((float) Math.cos(theta) * elipse.getWidth() / 2.0f);
                y = elipse.getCenter().getY() + ((float) Math.sin(theta) * elipse.getHeight() / 2.0f);
                theta += segmentSize;

                if (first == 1)
                    outline.add(new Point2D(x, y));
                else {
                    outline.get(i).setX(x);
                    outline.get(i).setY(y);
                }
            }
        } else if (shape instanceof PolylineShape2) {
            // Polyline outlines use a rounded path with displacement 20, and the difference
            // argument is not used.
            outline = RouteGeometry.roundedPath(((PolylineShape2) shape).getPoints(), 20);
        }

        return outline;
    }

    /**
     * Returns the index of the point nearest to {@code corner} within the first {@code ratio} share of the list.
     *
     */
    public static int nearestIndex(List<Point2D> p, Point2D corner, float ratio) {
        int index = 0;
        // Only the first ratio share is searched: 50 points with ratio 0.2 search indices 0 to 9.
        // Index 0 is always checked, so an empty list fails.
        int parts = (int) (p.size() * ratio);
        float dist = GeometryUtils.distance(p.get(0), corner);
        for (int i = 1; i < parts; i++) {
            float d = GeometryUtils.distance(p.get(i), corner);
            if (d < dist) {
                dist = d;
                index = i;
            }
        }
        return index;
    }

    /**
     * Copies the closed path, starting from its last point, and inserts the midpoint of every edge.
     */
    public static ArrayList<Point2D> offsetPath(ArrayList<Point2D> points, float displacement){
        if (points.size() < 2)
            return new ArrayList<Point2D>();

        ArrayList<Point2D> path = new ArrayList<Point2D>();
        // Every point is duplicated, so the result shares no points with the input; displacement
        // is not used.
        Point2D carry = points.get(points.size() - 1).duplicate();
        path.add(carry);

        for (int i = 0; i < points.size(); i++) {
            Point2D mid = points.get(i).duplicate();
            path.add(GeometryUtils.midpoint(carry, mid));
            path.add(mid);
            carry = mid;
        }
        return path;
    }

    /**
     * Returns the point where the line from {@code start} to {@code end} crosses the outline of {@code viewB},
     * choosing the crossing nearest to {@code end}, or null if none is found.
     *
     * @param viewB The shape whose outline is tested.
     * @param start Start point of the line.
     * @param end   End point of the line.
     */
    public static Point2D boundaryIntersection(Shape viewB, Point2D start, Point2D end) {
        // Ellipses are solved exactly; polylines test each edge, including the closing one; any
        // other shape is treated as a box of its centre and size.
        if (viewB instanceof EllipseShape) {
            BaseShape perim = (EllipseShape) viewB;
            ArrayList<Point2D> list = RouteGeometry.circleLineIntersections(start.x, start.y, end.x, end.y, perim.getCenter().x, perim.getCenter().y, perim.getWidth()/2f, perim.getHeight()/2f);
            // With two crossings the one nearest end is returned.
            if (list.size() > 1) {
                float dist = GeometryUtils.distance(list.get(0), end);
                Point2D pos = list.get(0);
                for (int i = 1; i < list.size(); i++) {
                    float d2 = GeometryUtils.distance(list.get(i), end);
                    if (dist > d2) {
                        pos = list.get(i);
                        dist = d2;
                    }
                }
                return pos;
            } else if (list.size() == 1)
                return list.get(0);


        } else if (viewB instanceof PolylineShape2) {
            PolylineShape2 line = (PolylineShape2) viewB;
            int pCount = line.getPoints().size();

            Point2D cornerLast = line.getPoints().get(pCount - 1);
            Point2D currentPoint = new Point2D();
            ArrayList<Point2D> hits = new ArrayList<>();

            for (int i = 0; i < pCount; i++) {
                Point2D corner = line.getPoints().get(i);
                int i1 = GeometryUtils.segmentIntersection(cornerLast, corner, start, end, currentPoint);
                // Result 1 from segmentIntersection returns at once; result 4 is collected,
                // duplicated because currentPoint is reused.
                if (i1 == 1)
                    return currentPoint;
                else if (i1 == 4)
                    hits.add(currentPoint.duplicate());

                cornerLast = corner;
            }

            // pick the hit nearest to the end point
            if (hits.size() > 1) {
                float dist = GeometryUtils.distance(hits.get(0), end);
                Point2D pos = hits.get(0);
                for (int i = 1; i < hits.size(); i++) {
                    float d2 = GeometryUtils.distance(hits.get(i), end);
                    if (dist > d2) {
                        pos = hits.get(i);
                        dist = d2;
                    }
                }
                return pos;
            }

        } else {
            PolylineShape2 line = new BoxShape(viewB.getCenter(), viewB.getWidth(), viewB.getHeight());
            int pCount = line.getPoints().size();

            Point2D cornerLast = line.getPoints().get(pCount - 1);
            Point2D currentPoint = new Point2D();
            ArrayList<Point2D> hits = new ArrayList<>();

            for (int i = 0; i < pCount; i++) {
                Point2D corner = line.getPoints().get(i);
                int i1 = GeometryUtils.segmentIntersection(cornerLast, corner, start, end, currentPoint);
                if (i1 == 1)
                    return currentPoint;
                else if (i1 == 4)
                    hits.add(currentPoint.duplicate());

                cornerLast = corner;
            }

            // pick the hit nearest to the end point
            if (hits.size() > 1) {
                float dist = GeometryUtils.distance(hits.get(0), end);
                Point2D pos = hits.get(0);
                for (int i = 1; i < hits.size(); i++) {
                    float d2 = GeometryUtils.distance(hits.get(i), end);
                    if (dist > d2) {
                        pos = hits.get(i);
                        dist = d2;
                    }
                }
                return pos;
            }
        }

        return null;
    }

    /**
     * Used for calculating intersections between a straight line and an ellipse.
     *
     * @param x1      The start point of the line.
     * @param y1      The start point of the line.
     * @param x2      The end point of the line.
     * @param y2      The end point of the line.
     * @param cx      The x point of the center on a plane.
     * @param cy      The y point of the center on a plane.
     * @param radiusX The x radius of the ellipse on a plane.
     * @param radiusY The y radius of the ellipse on a plane.
     */
    public static ArrayList<Point2D> circleLineIntersections(float x1, float y1, float x2, float y2, float cx, float cy, float radiusX, float radiusY) {
        ArrayList<Point2D> hits = new ArrayList<Point2D>();
        float relX1 = x1 - cx;
        float relY1 = y1 - cy;
        float relX2 = x2 - cx;
        float relY2 = y2 - cy;

        // A vertical line cannot be written as y = mx + c, so y is solved from x directly; with
        // |x| beyond the x radius the square root is NaN.
        if (relX1 == relX2) {
            float y = (float) (((double) (radiusY / radiusX)) * Math.sqrt((radiusX * radiusX) - (relX1 * relX1)));
            if (!Float.isNaN(y)) {
                hits.add(new Point2D(relX1 + cx, y + cy));
                hits.add(new Point2D(relX1 + cx, (-y) + cy));
            }

        } else {
            // normal case.
            float m = (relY2 - relY1) / (relX2 - relX1);
            // Putting y = mx + c into the ellipse equation gives a quadratic in x; det says
            // whether the line meets the ellipse twice, touches it once or misses it.
            float c = relY1 - (m * relX1);

            float qA = (m * m * radiusX * radiusX) + (radiusY * radiusY);
            float qB = 2 * m * c * radiusX * radiusX;
            float qC = (radiusX * radiusX * c * c) - (radiusX * radiusX * radiusY * radiusY);

            float det = qB * qB - (4 * qA * qC);
            if (det > 0) {
                float x, y;
                x = (float) ((-qB + Math.sqrt((double) det)) / (2.0f * qA));
                y = c + m * x;
                hits.add(new Point2D(x + cx, y + cy));
                x = (float) ((-qB - Math.sqrt((double) det)) / (2.0f * qA));
                y = c + m * x;
                hits.add(new Point2D(x + cx, y + cy));
            } else if (det == 0) {
                float x, y;
                x = -qB / (2 * qA);
                y = c + m * x;
                hits.add(new Point2D(x + cx, y + cy));
            }
        }

        return hits;
    }

    /**
     * Returns the point of the list nearest to {@code e}. If two points are equally near, the first will be
     * returned.
     *
     */
    public static Point2D nearestPoint(List<Point2D> points, Point2D e) {
        // An empty list gives null.
        Point2D q = null;
        float dist = Float.POSITIVE_INFINITY;

        for (Point2D c : points) {
            float d = GeometryUtils.distance(c, e);
            if (d < dist) {
                dist = d;
                q = c;
            }
        }
        return q;
    }

    /**
     * Returns the index of the point nearest to {@code corner}, searching backwards from the last point through the
     * last {@code ratio} share of the list.
     *
     */
   public static int lastNearestIndex(List<Point2D> p, Point2D corner, float ratio) {
        // Searches back from the last point: 50 points with ratio 0.2 give limit 40, so indices 49
        // down to 41 are checked.
        int s = p.size();
        int parts = (int) (s * ratio);
        int limit = s - parts;
        int index = s - 1;
        float dist = GeometryUtils.distance(p.get(index), corner);
        for (int i = s - 2; i > limit; i--) {
            float d = GeometryUtils.distance(p.get(i), corner);
            if (d < dist) {
                dist = d;
                index = i;
            }
        }
        return index;
    }
}
