/*
 * Builds ElbowConnector instances between shapes, either from a stroke the user drew
 * (connectOrdered, connectBent, and connect, which forwards to connectBent) or from ready control
 * points (connectPoints). connectBent and connectPoints first pick a case by shape types.
 * Composites (and, for connectBent, their nodes) get a connector whose end points are snapped to
 * the grid and moved to the bodies' centre X. A shape joined to itself gets a looping connector
 * only if it is a polygon or circle. Two other SmartShapes get a connector shaped by the stroke
 * kind or the given points, after the start shape's existing two-point connectors to the same end
 * shape are renumbered from 1 and the new one takes the next number.
 */
package app.connector;

import app.shape2.ArrowGridLine;
import app.shape2.Point2D;
import app.shape2.PolylineShape;
import app.shape2.Shape;
import app.curve.CurveMath;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A set of methods which create and initialise {@link ElbowConnector}s.
 *
 */
public class ConnectorBuilder {

    /**
     * Uses connectBent with fillFlag false; that flag only reaches connectors between two distinct
     * SmartShapes whose stroke is not an arrow, double elbow or stair.
     */
    public static ElbowConnector connect(SmartShape a, Shape b, app.shapes.Shape view) {
        return connectBent(a, b, view, false);
    }

    /**
     * Creates a connection between two SmartShapes from a drawn stroke.
     *
     * @param a          The 'start' shape on the connection.
     * @param b          The 'end' shape on the connection.
     * @param src        The stroke the connection is drawn from.
     * @param baseOffset Passed on to the created connector.
     */
    public static ElbowConnector connectOrdered(SmartShape a, Shape b, app.shapes.Shape src, int baseOffset) {
        // Only a SmartShape end can be connected; any other b, or a null stroke, yields null.
        if (b instanceof SmartShape) {

            if (src == null)
                return null;
            Shape shape = src.drawable;
            if (shape instanceof PolylineShape) {
                PolylineShape pshape = (PolylineShape) shape;
                Point2D start = pshape.getPoints().get(0);
                Point2D end = pshape.getPoints().get(pshape.getPoints().size() - 1);

                // A stroke that starts and ends inside the same shape is not a connection between
                // a and b, so it is dropped.
                if (a.contains(start) && a.contains(end))
                    return null;
                if (b.contains(start) && b.contains(end))
                    return null;
            }

            // number the existing two-point connections between both shapes
            int index = 1;

            // Each existing connector of a whose start or end is b and which has exactly two
            // points is renumbered in listener order; with two such connectors they become 1 and 2
            // and index ends at 3, the number the new connector takes.
            Iterator<ElbowConnector> iter = a.getListeners().iterator();
            while (iter.hasNext()) {
                ElbowConnector e = iter.next();
                if (e.getStartNode().equals(b) || e.getEndNode().equals(b))
                    if (e.getPoints().size() == 2) {
                        e.setIndex(index);
                        index++;
                    }
            }

            if (index >= 0) {
                // An open arrow stroke keeps copies of its first, second and last points, giving a
                // three-point connector; the drawable must be a PolylineShape with at least two
                // points, or the cast or get(1) throws.
                if (src.bounds == app.shapes.Shape.StrokeKind.Arrow && !src.closed) {
                    PolylineShape polyline = (PolylineShape) src.drawable;
                    ArrayList<Point2D> pts = new ArrayList<Point2D>(4);

                    Point2D p1 = polyline.getPoints().get(0);
                    Point2D p2 = polyline.getPoints().get(1);
                    Point2D p3 = polyline.getPoints().get(polyline.getPoints().size() - 1);
                    pts.add(new Point2D(p1.getX(), p1.getY()));
                    pts.add(new Point2D(p2.getX(), p2.getY()));
                    pts.add(new Point2D(p3.getX(), p3.getY()));
                    return new ElbowConnector(a, (SmartShape) b, index, pts, src.closed, false, baseOffset);

                } else if (src.bounds == app.shapes.Shape.StrokeKind.DoubleElbow && !src.closed) {
                    // An open double-elbow stroke keeps copies of its first three points and its
                    // last one, so it needs at least three points.
                    PolylineShape polyline = (PolylineShape) src.drawable;
                    ArrayList<Point2D> pts = new ArrayList<Point2D>(4);

                    Point2D p1 = polyline.getPoints().get(0);
                    Point2D p2 = polyline.getPoints().get(1);
                    Point2D p3 = polyline.getPoints().get(2);
                    Point2D p4 = polyline.getPoints().get(polyline.getPoints().size() - 1);
                    pts.add(new Point2D(p1.getX(), p1.getY()));
                    pts.add(new Point2D(p2.getX(), p2.getY()));
                    pts.add(new Point2D(p3.getX(), p3.getY()));
                    pts.add(new Point2D(p4.getX(), p4.getY()));
                    return new ElbowConnector(a, (SmartShape) b, index, pts, src.closed, false, baseOffset);
                } else if (src.bounds == app.shapes.Shape.StrokeKind.Stair) {
                    // A stair stroke hands its point list to the connector as getPoints returns
                    // it, without the per-point copies made in the other branches.
                    ArrayList<Point2D> pts = ((PolylineShape) src.drawable).getPoints();
                    return new ElbowConnector(a, (SmartShape) b, index, pts, src.closed, false, baseOffset);
                } else {

                    // Any other stroke becomes a straight two-point connector from its first to
                    // its last point, or a four-point curve when the stroke is closed.
                    PolylineShape polyline = (PolylineShape) src.drawable;
                    ArrayList<Point2D> pts = new ArrayList<Point2D>();
                    Point2D p1 = polyline.getPoints().get(0);
                    Point2D p2 = polyline.getPoints().get(polyline.getPoints().size() - 1);
                    pts.add(new Point2D(p1.getX(), p1.getY()));

                    if (src.closed) {
                        Point2D start = src.start;
                        // The two inner control points come from CurveMath.bezierFromPoints, given
                        // the stroke's end and control points between the two end points; entries
                        // 1 and 2 of its result go between the copied start and end.
                        ArrayList<Point2D> bezierPoints = CurveMath.bezierFromPoints(p1, src.end, src.control, p2);
                        pts.add(bezierPoints.get(1));
                        pts.add(bezierPoints.get(2));
                    }

                    pts.add(new Point2D(p2.getX(), p2.getY()));

                    if (src.closed) {
                        // A closed, curved stroke is accepted without comparing index with the
                        // shapes' kinds.
                        ElbowConnector elbow = new ElbowConnector(a, (SmartShape) b, index, pts, src.closed, false,
                                                                  baseOffset);
                        elbow.setIndex(index);
                        return elbow;
                    }

                    // test for index, and if out of range, return null, swallowing the connection
                    if (index <= a.getKind() && index <= ((SmartShape) b).getKind()) {
                        // Reached only when index fits both kinds: with index 3 and a.getKind() of
                        // 2 the check fails and the method falls through to return null.
                        ElbowConnector elbow = new ElbowConnector(a, (SmartShape) b, index, pts, src.closed, false,
                                                                  baseOffset);
                        elbow.setIndex(index);
                        return elbow;
                    }
                }
            }
        }
        // Reached when b is not a SmartShape or an open straight stroke's index exceeds either
        // shape's kind.
        return null;
    }

    /**
     * Creates a connection between two shapes from a drawn stroke. Composite shapes and connections of a shape to
     * itself are handled separately.
     *
     * @param sourceShape The 'start' shape on the connection.
     * @param destShape   The 'end' shape on the connection.
     * @param shapeView   The stroke the connection is drawn from.
     * @param fillFlag    Passed on to connectors that are not drawn as arrow, double elbow or stair.
     */
    public static ElbowConnector connectBent(SmartShape sourceShape, Shape destShape, app.shapes.Shape shapeView,
                                             boolean fillFlag) {
        // Both ends are composites or nodes of composites: the stroke becomes a connector between
        // the composites themselves.
        if ((sourceShape instanceof CompositeShape || sourceShape instanceof ShapeNode)
                && (destShape instanceof CompositeShape || destShape instanceof ShapeNode)) {

            // A stroke from a shape to itself is refused when it starts inside the shape or has
            // fewer than two corners.
            if (sourceShape.equals(destShape) && sourceShape.contains(shapeView.start))
                return null;

            if (sourceShape.equals(destShape) && shapeView.corners.size() < 2)
                return null;

            // Only a polyline stroke is used here; any other drawable skips the remaining branches
            // and reaches the final return null.
            if (shapeView.drawable instanceof PolylineShape) {
                // resolve nodes to their parent composite
                CompositeShape compSource;
                // A ShapeNode is replaced by its parent composite, so the connector and its
                // registration attach to the composite.
                if (sourceShape instanceof ShapeNode)
                    compSource = ((ShapeNode) sourceShape).parent;
                else
                    compSource = (CompositeShape) sourceShape;

                CompositeShape compDest;
                if (destShape instanceof ShapeNode)
                    compDest = ((ShapeNode) destShape).parent;
                else
                    compDest = (CompositeShape) destShape;

                Point2D centerSource = compSource.getBody().getCenter();
                Point2D centerDest = compDest.getBody().getCenter();

                PolylineShape polyline = (PolylineShape) shapeView.drawable;
                ArrayList<Point2D> pts = new ArrayList<>(2);

                // p1 and p2 are the polyline's own first and last points, so snapping them and
                // moving them to each body's centre X changes the list passed to the connector
                // below.
                Point2D p1 = polyline.getPoints().get(0);
                Point2D p2 = polyline.getPoints().get(polyline.getPoints().size() - 1);
                ArrowGridLine.snapYToGrid(p1, 1);
                ArrowGridLine.snapYToGrid(p2, 1);
                p1.setX(centerSource.getX());
                p2.setX(centerDest.getX());
                // The connector joins compSource and compDest, the composites resolved above.
                ElbowConnector path = new ElbowConnector(compSource, compDest,
                                                         polyline.getPoints());
                // Sets the LINE arrowhead on end B before both composites are told about the new
                // connector through updateConnections.
                path.setArrowType(EndSide.B, Arrowhead.LINE);
                compSource.updateConnections(path);
                compDest.updateConnections(path);
                return path;
            }
        } else if (sourceShape.equals(destShape)) {
            // can't connect on self unless it is a polygon or a circle.
            if (!(sourceShape instanceof PolygonShape || sourceShape instanceof SmartCircle))
                return null;

            // A loop needs a stroke with more than one corner that starts outside the shape;
            // otherwise the method returns null.
            if (shapeView.corners.size() > 1 && !sourceShape.contains(shapeView.start)) {
                List<Point2D> strokePoints = shapeView.points;
                int size = strokePoints.size();
                Point2D first = strokePoints.get(0);
                // The loop's start is where the line from the first stroke point towards
                // shapeView.end crosses the shape outline, taking the crossing nearest
                // shapeView.end; without a crossing, the outline point nearest the first stroke
                // point is used.
                Point2D startHit = RouteGeometry.boundaryIntersection(sourceShape, first, shapeView.end);
                Point2D startPoint = new Point2D();
                Point2D loopStart = strokePoints.get(0);
                int lastIndex = size - 1;
                Point2D loopEnd = strokePoints.get(lastIndex);
                if (startHit != null)
                    startPoint.setFrom(startHit);
                else
                    startPoint = RouteGeometry.nearestPoint(sourceShape.getOutline(), first);

                // The end is found the same way, from the last stroke point towards
                // shapeView.control.
                Point2D endPoint = RouteGeometry.boundaryIntersection(sourceShape, strokePoints.get(lastIndex),
                                                                      shapeView.control);
                if (endPoint == null)
                    endPoint = RouteGeometry.nearestPoint(sourceShape.getOutline(), loopEnd);

                // snap both ends of the loop onto the shape's outline
                Point2D snappedStart = RouteGeometry.nearestPoint(sourceShape.getOutline(), startPoint);
                Point2D snappedEnd = RouteGeometry.nearestPoint(sourceShape.getOutline(), endPoint);
                // startIndex is searched in the first fifth of the stroke and the end index in the
                // last fifth: with 100 points that is indices 0 to 19 and 99 down to 81, so a
                // start at 5 and an end at 95 give span 90.
                int startIndex = RouteGeometry.nearestIndex(shapeView.points, startPoint, 0.2f);
                int span = RouteGeometry.lastNearestIndex(shapeView.points, endPoint, 0.2f) - startIndex;
                double spanLength = span;
                int middleIndex = span / 2 + startIndex;
                // The first and last stroke points are overwritten in place with the snapped
                // outline points, so shapeView.points changes too.
                loopStart.setFrom(snappedStart);
                loopEnd.setFrom(snappedEnd);
                shapeView.points.size();

                ArrayList<Point2D> pts = new ArrayList<>();
                pts.add(loopStart.duplicate());
                Point2D bezierStart = loopStart.duplicate();
                Point2D bezierEnd = loopEnd.duplicate();
                Point2D middle = shapeView.points.get(middleIndex);
                // The inner control points come from the stroke points a quarter and three
                // quarters along the span: for span 90 from index 5 these are indices 27 and 72,
                // after int truncation of 22.5 and 67.5.
                ArrayList<Point2D> bezierPoints = CurveMath.bezierFromPoints(bezierStart,
                        shapeView.points.get((int) (0.25 * spanLength) + startIndex),
                        shapeView.points.get(startIndex + (int) (spanLength * 0.75)), bezierEnd);
                pts.add(bezierPoints.get(1));
                pts.add(bezierPoints.get(2));
                pts.add(loopEnd.duplicate());
                // The three-argument constructor builds the self-loop; as in the composite case,
                // only end B gets the LINE arrowhead.
                ElbowConnector loop = new ElbowConnector(sourceShape, pts, true);
                loop.setArrowType(EndSide.B, Arrowhead.LINE);
                return loop;
            }
            return null;
        }

        else if (destShape instanceof SmartShape) {
            // Two distinct SmartShapes: the same checks, numbering and stroke-kind branches as
            // connectOrdered, except that the arrow, double-elbow and stair branches pass true and
            // every branch passes 1 where connectOrdered passes baseOffset.
            if (shapeView == null)
                return null;
            Shape shape = shapeView.drawable;
            if (shape instanceof PolylineShape) {
                PolylineShape pshape = (PolylineShape) shape;
                Point2D start = pshape.getPoints().get(0);
                Point2D end = pshape.getPoints().get(pshape.getPoints().size() - 1);

                if (sourceShape.contains(start) && sourceShape.contains(end))
                    return null;
                if (destShape.contains(start) && destShape.contains(end))
                    return null;
            }

            // number the existing two-point connections between both shapes
            int index = 1;

            // Renumbers sourceShape's two-point connectors to destShape from 1, leaving index one
            // past the last number used.
            Iterator<ElbowConnector> iter = sourceShape.getListeners().iterator();
            while (iter.hasNext()) {
                ElbowConnector e = iter.next();
                if (e.getStartNode().equals(destShape) || e.getEndNode().equals(destShape))
                    if (e.getPoints().size() == 2) {
                        e.setIndex(index);
                        index++;
                    }
            }

            if (index >= 0) {
                if (shapeView.bounds == app.shapes.Shape.StrokeKind.Arrow && !shapeView.closed) {
                    PolylineShape polyline = (PolylineShape) shapeView.drawable;
                    ArrayList<Point2D> pts = new ArrayList<Point2D>(4);

                    Point2D p1 = polyline.getPoints().get(0);
                    Point2D p2 = polyline.getPoints().get(1);
                    Point2D p3 = polyline.getPoints().get(polyline.getPoints().size() - 1);
                    pts.add(new Point2D(p1.getX(), p1.getY()));
                    pts.add(new Point2D(p2.getX(), p2.getY()));
                    pts.add(new Point2D(p3.getX(), p3.getY()));
                    return new ElbowConnector(sourceShape, (SmartShape) destShape, index, pts, shapeView.closed, true, 1);
                } else if (shapeView.bounds == app.shapes.Shape.StrokeKind.DoubleElbow && !shapeView.closed) {
                    PolylineShape polyline = (PolylineShape) shapeView.drawable;
                    ArrayList<Point2D> pts = new ArrayList<Point2D>(4);

                    Point2D p1 = polyline.getPoints().get(0);
                    Point2D p2 = polyline.getPoints().get(1);
                    Point2D p3 = polyline.getPoints().get(2);
                    Point2D p4 = polyline.getPoints().get(polyline.getPoints().size() - 1);
                    pts.add(new Point2D(p1.getX(), p1.getY()));
                    pts.add(new Point2D(p2.getX(), p2.getY()));
                    pts.add(new Point2D(p3.getX(), p3.getY()));
                    pts.add(new Point2D(p4.getX(), p4.getY()));
                    return new ElbowConnector(sourceShape, (SmartShape) destShape, index, pts, shapeView.closed, true, 1);
                } else if (shapeView.bounds == app.shapes.Shape.StrokeKind.Stair) {
                    ArrayList<Point2D> pts = ((PolylineShape) shapeView.drawable).getPoints();
                    return new ElbowConnector(sourceShape, (SmartShape) destShape, index, pts, shapeView.closed, true, 1);
                } else {

                    PolylineShape polyline = (PolylineShape) shapeView.drawable;
                    ArrayList<Point2D> pts = new ArrayList<Point2D>();
                    Point2D p1 = polyline.getPoints().get(0);
                    Point2D p2 = polyline.getPoints().get(polyline.getPoints().size() - 1);
                    pts.add(new Point2D(p1.getX(), p1.getY()));

                    // A closed stroke adds two Bézier control points from shapeView.end and
                    // shapeView.control, and is then accepted without the kind check.
                    if (shapeView.closed) {
                        Point2D start = shapeView.start;
                        ArrayList<Point2D> bezierPoints = CurveMath.bezierFromPoints(p1, shapeView.end, shapeView.control, p2);
                        pts.add(bezierPoints.get(1));
                        pts.add(bezierPoints.get(2));
                    }

                    pts.add(new Point2D(p2.getX(), p2.getY()));

                    if (shapeView.closed) {
                        ElbowConnector elbow = new ElbowConnector(sourceShape, (SmartShape) destShape, index, pts, shapeView.closed, fillFlag, 1);
                        elbow.setIndex(index);
                        return elbow;
                    }

                    // test for index, and if out of range, return null, swallowing the connection
                    if (index <= sourceShape.getKind() && index <= ((SmartShape) destShape).getKind()) {
                        // An open straight stroke is accepted only when index is at most both
                        // shapes' getKind(); otherwise the call falls through to return null.
                        ElbowConnector elbow = new ElbowConnector(sourceShape, (SmartShape) destShape, index, pts, shapeView.closed, fillFlag, 1);
                        elbow.setIndex(index);
                        return elbow;
                    }
                }
            }
        }

        // shape kind test failed or other
        return null;
    }

    /**
     * Creates a connection between two shapes from the given control points.
     *
     * @param sourceShape    The 'start' shape on the connection.
     * @param destShape      The 'end' shape on the connection.
     * @param controlPoints  The points of the connection.
     */
    public static ElbowConnector connectPoints(SmartShape sourceShape, Shape destShape, ArrayList<Point2D> controlPoints, boolean many, int receivingIndex) {
        // Only when both are CompositeShape (nodes are not resolved here) are the first and last
        // control points snapped to the grid and moved to the bodies' centre X in place;
        // controlPoints must be non-empty or get(0) throws, and no arrowhead is set.
        if(sourceShape instanceof CompositeShape && destShape instanceof CompositeShape) {
            CompositeShape compSource = (CompositeShape)sourceShape;
            CompositeShape compDest = (CompositeShape)destShape;

            Point2D centerSource = compSource.getBody().getCenter();
            Point2D centerDest = compDest.getBody().getCenter();

            Point2D p1 = controlPoints.get(0);
            Point2D p2 = controlPoints.get(controlPoints.size() - 1);
            ArrowGridLine.snapYToGrid(p1, 1);
            ArrowGridLine.snapYToGrid(p2, 1);

            p1.setX(centerSource.getX());
            p2.setX(centerDest.getX());
            ElbowConnector path = new ElbowConnector(compSource, compDest, controlPoints);
            compSource.updateConnections(path);
            compDest.updateConnections(path);
            return path;
        }

        // A self-connection from given points is only built for a PolygonShape or SmartCircle, and
        // skips the numbering below.
        if (sourceShape.equals(destShape)) {
            // can't connect on self unless it is a polygon or a circle.
            if (!(sourceShape instanceof PolygonShape || sourceShape instanceof SmartCircle))
                return null;
            else
                return new ElbowConnector(sourceShape, controlPoints, true);
        }

        else if (destShape instanceof SmartShape) {

            // number the existing two-point connections between both shapes
            int index = 1;

            // Same renumbering as the stroke-based builders; index becomes one past the count of
            // existing two-point connectors to destShape.
            Iterator<ElbowConnector> iter = sourceShape.getListeners().iterator();
            while (iter.hasNext()) {
                ElbowConnector e = iter.next();
                if (e.getStartNode().equals(destShape) || e.getEndNode().equals(destShape))
                    if (e.getPoints().size() == 2) {
                        e.setIndex(index);
                        index++;
                    }
            }
            if (index >= 0) {
                // Any non-empty point list is accepted without comparing index to the shapes'
                // kinds, and many and receivingIndex are passed to the connector.
                if (controlPoints.size() > 0) {
                    ElbowConnector elbow = new ElbowConnector(sourceShape, (SmartShape) destShape, index, controlPoints, many, receivingIndex);
                    elbow.setIndex(index);
                    return elbow;
                }

                else
                    // test for index, and if out of range, return null, swallowing the connection
                    if (index <= sourceShape.getKind() && index <= ((SmartShape) destShape).getKind()) {
                        // Only an empty point list reaches the kind check; it gets the
                        // four-argument constructor when index fits both kinds.
                        ElbowConnector elbow = new ElbowConnector(sourceShape, (SmartShape) destShape, index, controlPoints);
                        elbow.setIndex(index);
                        return elbow;
                    }
            }
        }

        // shape kind test failed or other
        return null;
    }

}
