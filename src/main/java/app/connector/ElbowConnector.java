/*
 * Keeps a connector path between a start and an end SmartShape up to date, and draws it with
 * optional arrowheads at either end. The constructors fill the point list and register the
 * connector as a listener on its nodes. Node callbacks such as moveNodeBy, dragEndpoint and
 * scaleEndpoint then shift the end points and their neighbouring bends. refresh and buildPath
 * re-pick the end anchors: they choose, from candidate points on each node, the one that gives the
 * shortest path, and for elbow (non-closed) paths they snap the interior bends onto horizontal and
 * vertical lines. The fixed flag skips that re-picking, and freeform paths only snap their ends to
 * the node outline. markDirty rebuilds both arrowheads from the current end points, so nearly
 * every mutator ends by calling it, directly or through refresh.
 */
package app.connector;

import app.curve.CurveMath;
import app.font.FontSpec;
import app.render.Canvas2;
import app.shape2.ArrowConnector;
import app.shape2.ArrowGridLine;
import app.shape2.ArrowTools;
import app.shape2.BaseShape;
import app.shape2.GeometryUtils;
import app.shape2.LabeledLine;
import app.shape2.Point2D;
import app.shape2.Shape;
import app.shape2.ShapeType;
import app.shapes.Intersection;
import app.theme.ThemeColor;

import java.util.ArrayList;

/**
 * Connector line drawn between two shapes, with optional arrowheads at either end.
 */

public class ElbowConnector extends LabeledLine implements ArrowConnector {


    /**
     * Nodes the path connects; freeform connectors built around a single shape hold that same
     * shape in both fields.
     */
    private SmartShape startNode;
    private SmartShape endNode;

    /**
     * End positions; the constructors take them from the first and last entries of the point list,
     * and the reroute and snap methods write through them.
     */
    private Point2D startPoint;
    private Point2D endPoint;
    
    /**
     * Arrowhead shapes stay null until setArrowType builds one; updateArrowHeads and the draw,
     * paint and reset overrides skip a null end.
     */
    private Shape startArrow = null;
    private Shape endArrow = null;
    
    /**
     * Remembered styles so every arrowhead rebuild reuses the style chosen last by setArrowType.
     */
    private Arrowhead startArrowStyle = Arrowhead.NONE;
    private Arrowhead endArrowStyle = Arrowhead.NONE;

    /**
     * Ordinal supplied by the constructors or setIndex and carried over by copyFrom; this class
     * never reads it for routing.
     */
    private int index = 0;
    /**
     * When true, refresh and buildPath leave the route alone, moveNodeBy and scaleEndpoint move no
     * points, and moveHandle takes its fixed branch.
     */
    private boolean fixed = false;
    /**
     * Set by the single-shape constructor and by the composite constructor for a self loop; it
     * switches refresh from rerouting to snapEndpoints.
     */
    private boolean freeform = false;

    /**
     * Value 2 makes connectionPointsOf offer eight box points (corners and side midpoints); any
     * other value offers the node's own outline.
     */
    public int style = 1; 

    // freeform connector attached to a single shape
    public ElbowConnector(SmartShape startPart, ArrayList<Point2D> pointList, boolean doEdges) {

        this.shapeType = ShapeType.CONNECTOR;
        this.strokeColor = ThemeColor.connector;
        this.fillColor = strokeColor;
        
        // Both ends point at the same node, so attachListeners registers only once and the loop
        // leaves and re-enters one shape.
        this.startNode = startPart;
        this.endNode = startPart;
        this.index = 0;
        this.freeform = true;
        // closed is true here, so the elbow-only branches guarded by !closed in rerouting,
        // movePointBy and the node-move handlers are skipped for this connector.
        this.closed = true;
        // With fewer than two points the path stays empty, startPoint and endPoint stay null and
        // no listener is registered.
        if (pointList.size() < 2) {
            return;
        }
        // doEdges uses the caller's points as the path itself and pulls only the two ends onto the
        // node outline.
        if (doEdges) {
            for (Point2D p : pointList) {
                super.addPoint(p);
            }
            this.startPoint = super.getPoints().get(0);
            this.endPoint = super.getPoints().get(super.getPoints().size() - 1);
            this.snapEndpoints();
            this.startNode.addListener(this);
        } else {
            // Four placeholder points at the origin are added first, because placeStubPoints only
            // overwrites positions 0 to 3 in place and leaves them at zero when it finds no stub
            // for the node type.
            for (int i = 0; i < 4; i++) {
                super.addPoint(new Point2D(0.0f, 0.0f));
            }
            this.startPoint = super.getPoints().get(0);
            this.endPoint = super.getPoints().get(super.getPoints().size() - 1);
            this.placeStubPoints(pointList);
            this.startNode.addListener(this);
        }

    }

    // Re-anchors both ends on the side midpoints of the nodes
    private void rerouteStart() {
        // The node candidates here are always the four side midpoints from anchorPointsOf, unlike
        // rerouteEnd, whose candidates depend on style.
        int N = super.getPoints().size();
        
        /* Default Routing */
        if (N > 2) {
            Point2D a0 = super.getPoints().get(0);

            Point2D a1 = super.getPoints().get(1);

            /* Save the Original Position of A Point */
            Point2D origStartPoint = this.startPoint.duplicate();
            // The duplicates act as scratch holders that each better candidate overwrites, so the
            // live path points change only once, after the search.
            Point2D oldEndPoint = this.endPoint.duplicate();
            
            /* Find a good start point location */
            double dist = Double.POSITIVE_INFINITY;
            // Score = distance from the candidate to the neighbouring bend a1 plus distance to the
            // current start a0; strict < keeps the earliest candidate on ties. Example: node
            // centre (0,0), w 100, h 60, a0 (50,0), a1 (80,0): candidate (50,0) scores 30+0 = 30,
            // candidate (0,30) scores about 85.4+58.3 = 143.7, so (50,0) wins.
            for (Point2D p1 : anchorPointsOf(this.startNode)) {
                float distA = GeometryUtils.distance(p1, a1);
                float distB = GeometryUtils.distance(p1, a0);
                double distNew = distA + distB;
                if (distNew < dist) {
                    this.copyPosition(p1, origStartPoint);
                    dist = distNew;
                }
            }
            // Writing into a0 rather than replacing it keeps the same object in the list.
            a0.setFrom(origStartPoint);

            Point2D an = super.getPoints().get(N - 1);

            Point2D an1 = super.getPoints().get(N - 2);
            
            /* Find a good end point location ... */
            dist = Double.POSITIVE_INFINITY;
            // Mirror of the start search: each end-node midpoint is scored by its distance to the
            // second-to-last point plus its distance to the current last point.
            for (Point2D anchor : anchorPointsOf(this.endNode)) {
                double distNew = GeometryUtils.distance(an1, anchor) + GeometryUtils.distance(anchor, an);
                if (distNew < dist) {
                    this.copyPosition(anchor, oldEndPoint);
                    dist = distNew;
                }
            }
            an.setFrom(oldEndPoint);
            
            // For elbow paths each interior point i, from 1 upward, is moved by adjustPoint to an
            // elbow corner between point i-1 (already adjusted) and point i+1, so the order of the
            // loop matters.
            if (!this.closed)
                {
                    Point2D a2 = super.getPoints().get(2);
                
                    for (int i = 1; i < N - 1; i++) {
                        Point2D curPointA = super.getPoints().get(i - 1);
                        Point2D curPointB = super.getPoints().get(i);
                        Point2D nextPointA = super.getPoints().get(i + 1);
                        adjustPoint(curPointA, nextPointA, curPointB);
                    }
                }
            
            if (!this.closed) {
                ArrowTools.straightenSegments(this);
            }

            // Syncs the end fields with the adjusted first and last list points, for the case
            // where they are separate objects.
            this.startPoint.setFrom(a0);
            this.endPoint.setFrom(an);

        } else {
            // Copies freeze the old ends, so the end search below scores against the original
            // start and not the anchor just chosen.
            Point2D sp = Point2D.copyOf(super.getPoints().get(0));
            Point2D ep = Point2D.copyOf(super.getPoints().get(super.getPoints().size() - 1));
            // When the angle GeometryUtils.angleAt reports at the start, with respect to the node
            // centre and the far end, exceeds 3π/8 (67.5°), candidates are scored by the detour
            // start→anchor→end. Otherwise they are scored by centre→anchor→end, which favours the
            // side facing the other end.
            double angleAtStart = GeometryUtils.angleAt(startNode.getCenter(), sp, ep);
            double d = Double.POSITIVE_INFINITY;
            if (angleAtStart > 3.0D * Math.PI / 8.0D) {
                for (Point2D p : anchorPointsOf(startNode)) {
                    double distNew = GeometryUtils.distance(sp, p) + GeometryUtils.distance(p, ep);
                    if (distNew < d) {
                        this.copyPosition(p, this.startPoint);
                        d = distNew;
                    }
                }
            } else {
                for (Point2D p : anchorPointsOf(startNode)) {
                    double distNew = GeometryUtils.distance(startNode.getCenter(), p)
                            + GeometryUtils.distance(p, ep);
                    if (distNew < d) {
                        this.copyPosition(p, this.startPoint);
                        d = distNew;
                    }
                }
            }
            // Same rule at the end, with the roles of start and end swapped and the end node's
            // centre used in the second scoring.
            double angleAtEnd = GeometryUtils.angleAt(endNode.getCenter(), ep, sp);

            d = Double.POSITIVE_INFINITY;
            if (angleAtEnd > 3.0D * Math.PI / 8.0D) {
                for (Point2D p : anchorPointsOf(endNode)) {
                    double distNew = GeometryUtils.distance(sp, p) + GeometryUtils.distance(p, ep);
                    if (distNew < d) {
                        this.copyPosition(p, this.endPoint);
                        d = distNew;
                    }
                }
            } else {
                for (Point2D p : anchorPointsOf(endNode)) {
                    double distNew = GeometryUtils.distance(sp, p)
                            + GeometryUtils.distance(p, endNode.getCenter());
                    if (distNew < d) {
                        this.copyPosition(p, this.endPoint);
                        d = distNew;
                    }
                }
            }

        }
    }

    /**
     * Re-anchors both ends on the nodes' connection points; on equal total length the
     * point nearest the neighbouring path point wins.
     */
    private void rerouteEnd() {
        // Same structure as rerouteStart, but the candidates come from connectionPointsOf, so
        // style 2 uses box corners and side midpoints and other styles use the node outline.
        int N = super.getPoints().size();
        
        /* Default Routing */
        if (N > 2) {
            Point2D a0 = super.getPoints().get(0);

            Point2D a1 = super.getPoints().get(1);

            Point2D startCenter = this.startNode.getCenter();
            
            Point2D endCenter = this.endNode.getCenter();
            
            /* Save the Original Position of A Point */
            Point2D origStartPoint = this.startPoint.duplicate();
            // Scratch copies, so the list points a0 and an are written once, after each search
            // finishes.
            Point2D oldEndPoint = this.endPoint.duplicate();
            
            /* Find a good start point location */
            double dist = Double.POSITIVE_INFINITY;
            double bestDistA = Double.POSITIVE_INFINITY;
            
            // Scores are distance to the first bend a1 (distA) plus distance to the current start
            // a0 (distB).
            for (Point2D p1 : connectionPointsOf(this.startNode)) {
                double distA = GeometryUtils.distance(p1, a1);
                double distB = GeometryUtils.distance(p1, a0);
                double distNew = distB + distA;
                if (distNew < dist) {
                    this.copyPosition(p1, origStartPoint);
                    dist = distNew;
                    bestDistA = distA;
                }
                // Tie-break on exactly equal totals: the candidate nearer the bend wins. Example:
                // a0 (0,0), a1 (10,0); a first candidate (0,0) scores 0+10 = 10 with distA 10, and
                // a later (5,0) also scores 10 but with distA 5, so it replaces the first. After
                // the branch above fires, distA equals bestDistA, so this branch cannot fire for
                // the same candidate.
                if ((distNew == dist) && (distA < bestDistA)) {
                    this.copyPosition(p1, origStartPoint);
                    dist = distNew;
                    bestDistA = distA;
                }
            }
            a0.setFrom(origStartPoint);

            Point2D an = super.getPoints().get(N - 1);

            Point2D an1 = super.getPoints().get(N - 2);
            
            dist = Double.POSITIVE_INFINITY;
            bestDistA = Double.POSITIVE_INFINITY;
            // The end is scored against the second-to-last point an1 and the current last point
            // an, with the same tie-break.
            for (Point2D anchor : connectionPointsOf(this.endNode)) {
                double distA = GeometryUtils.distance(anchor, an1);
                double distB = GeometryUtils.distance(anchor, an);
                double distNew = distB + distA;
                if (distNew < dist) {
                    this.copyPosition(anchor, oldEndPoint);
                    bestDistA = distA;
                    dist = distNew;
                }
                if ((distNew == dist) && (distA < bestDistA)) {
                    this.copyPosition(anchor, oldEndPoint);
                    bestDistA = distA;
                    dist = distNew;
                }
            }
            // Writing in place keeps the last list object in place.
            an.setFrom(oldEndPoint);
            
            // Elbow paths get each interior bend snapped by adjustPoint, walking from the start,
            // before the segments are straightened.
            if (!this.closed)
                {
                    Point2D a2 = super.getPoints().get(2);
                
                    for (int i = 1; i < N - 1; i++) {
                        Point2D curPointA = super.getPoints().get(i - 1);
                        Point2D curPointB = super.getPoints().get(i);
                        Point2D nextPointA = super.getPoints().get(i + 1);
                        adjustPoint(curPointA, nextPointA, curPointB);
                    }
                }
            
            if (!this.closed) {
                ArrowTools.straightenSegments(this);
            }

            // Re-syncs the end fields from the list ends.
            this.startPoint.setFrom(a0);
            this.endPoint.setFrom(an);

        } else {
            // A two-point path has no bend to score against, so the 3π/8 angle rule from
            // rerouteStart decides the scoring, here over connectionPointsOf candidates.
            Point2D sp = Point2D.copyOf(super.getPoints().get(0));
            Point2D ep = Point2D.copyOf(super.getPoints().get(super.getPoints().size() - 1));
            double angleAtStart = GeometryUtils.angleAt(startNode.getCenter(), sp, ep);
            double d = Double.POSITIVE_INFINITY;
            if (angleAtStart > 3.0D * Math.PI / 8.0D) {
                for (Point2D p : connectionPointsOf(startNode)) {
                    double distNew = GeometryUtils.distance(sp, p) + GeometryUtils.distance(p, ep);
                    if (distNew < d) {
                        this.copyPosition(p, this.startPoint);
                        d = distNew;
                    }
                }
            } else {
                for (Point2D p : connectionPointsOf(startNode)) {
                    double distNew = GeometryUtils.distance(startNode.getCenter(), p)
                            + GeometryUtils.distance(p, ep);
                    if (distNew < d) {
                        this.copyPosition(p, this.startPoint);
                        d = distNew;
                    }
                }
            }
            double angleAtEnd = GeometryUtils.angleAt(endNode.getCenter(), ep, sp);

            d = Double.POSITIVE_INFINITY;
            if (angleAtEnd > 3.0D * Math.PI / 8.0D) {
                for (Point2D p : connectionPointsOf(endNode)) {
                    double distNew = GeometryUtils.distance(sp, p) + GeometryUtils.distance(p, ep);
                    if (distNew < d) {
                        this.copyPosition(p, this.endPoint);
                        d = distNew;
                    }
                }
            } else {
                for (Point2D p : connectionPointsOf(endNode)) {
                    double distNew = GeometryUtils.distance(sp, p)
                            + GeometryUtils.distance(p, endNode.getCenter());
                    if (distNew < d) {
                        this.copyPosition(p, this.endPoint);
                        d = distNew;
                    }
                }
            }

        }
    }

    /**
     * Lays a freeform four-point stub loop: point 0 and point 3 sit on the node, and points 1 and
     * 2 are pushed away from the node by the span of the drawn points, in the compass direction
     * from the node centre toward their centre. Only SmartCircle and SmartGroup nodes get stub
     * positions; for any other node the placeholders stay at zero.
     */
    private void placeStubPoints(ArrayList<Point2D> pointList) {
        Point2D startPoint = null;
        Point2D endPoint = null;

        // The spans deltaX and deltaY below are bbox[1] minus bbox[0]; the direction is the one
        // GeometryUtils.cardinalDirection gives from the node centre to the drawn points' bounds
        // centre.
        Point2D[] bbox = GeometryUtils.bounds(pointList);
        Point2D zeroZeroPoint = GeometryUtils.boundsCenter(pointList);
        GeometryUtils.CompassDirection cardinalDirectionToStart = GeometryUtils.cardinalDirection(
                this.startNode.getCenter(), zeroZeroPoint);

        // For circles, a pivot on the sampled outline that lies in the same compass direction is
        // found, then the stub ends are placed beside it on the circle's own outline.
        if ((this.startNode instanceof SmartCircle)) {
            SmartCircle mCircle = (SmartCircle) this.startNode;
            ArrayList<Point2D> circlePoints = RouteGeometry.shapeOutline(mCircle, 20);

            Point2D pivotPoint = null;
            // No break, so the last sampled point matching the direction becomes the pivot; if
            // none matches, no stub is placed.
            for (Point2D p : circlePoints) {
                if (cardinalDirectionToStart.equals(GeometryUtils.cardinalDirection(
                        this.startNode.getCenter(), p)))
                    pivotPoint = p;
            }
            if (pivotPoint != null) {
                ArrayList<Point2D> circleOutlinePoints = mCircle.getOutline();
                int numCirclePoints = circleOutlinePoints.size();
                // before starts at the last outline point, so a match at index 0 wraps around to
                // the end of the list.
                Point2D circleOutlinePointBefore = circleOutlinePoints.get(numCirclePoints - 1);
                Point2D circleOutlinePointAfter = null;
                // The walk stops either at an outline point equal to the pivot, taking its
                // previous and next neighbours with wrap-around, or at a pair of consecutive
                // points whose midpoint equals the pivot. If neither happens, before and after end
                // up as the last two outline points.
                for (int i = 0; i < numCirclePoints; i++) {
                    circleOutlinePointAfter = circleOutlinePoints.get(i);
                    if (circleOutlinePointAfter.sameAs(pivotPoint)) {
                        if (i > 0)
                            circleOutlinePointBefore = circleOutlinePoints.get(i - 1);
                        if (i < numCirclePoints - 1)
                            circleOutlinePointAfter = circleOutlinePoints.get(i + 1);
                        else {
                            circleOutlinePointAfter = circleOutlinePoints.get(0);
                        }
                        break;
                    }
                    else {
                        // In the midpoint case the pivot lies between before and after, so those
                        // two bracket it directly.
                        if (i > 0)
                            circleOutlinePointBefore = circleOutlinePoints.get(i - 1);
                        Point2D midPoint = GeometryUtils.midpoint(circleOutlinePointBefore,
                                circleOutlinePointAfter);
                        if (midPoint.sameAs(pivotPoint))
                            break;
                    }
                }
                // Each stub end is offset from its neighbour toward the pivot by half the distance
                // between them, using GeometryUtils.offsetAlong.
                startPoint = GeometryUtils.offsetAlong(circleOutlinePointBefore, pivotPoint,
                        GeometryUtils.distance(circleOutlinePointBefore, pivotPoint) / 2.0F);

                endPoint = GeometryUtils.offsetAlong(circleOutlinePointAfter, pivotPoint,
                        GeometryUtils.distance(circleOutlinePointAfter, pivotPoint) / 2.0F);
            }

        } else if ((this.startNode instanceof SmartGroup)) {
            // Group stubs are points on the ellipse with semi-axes w/2 and h/2 at ±45° or ±135°.
            // For N both points take the +sin side, for example centre (0,0), w 100, h 60 gives
            // (35.36, 21.21) and (-35.36, 21.21).
            if (cardinalDirectionToStart.equals(GeometryUtils.CompassDirection.N)) {
                startPoint = new Point2D(
                        (float) (this.startNode.getCenter().getX() + this.startNode.getWidth() / 2.0D
                                * Math.cos(Math.PI / 4.0D)), (float) (this.startNode.getCenter().getY()
                                + this.startNode.getHeight() / 2.0D * Math.sin(Math.PI / 4.0D)));
                endPoint = new Point2D(
                        (float) (this.startNode.getCenter().getX() + this.startNode.getWidth() / 2.0D
                                * Math.cos(3.0D * Math.PI / 4.0D)),
                        (float) (this.startNode.getCenter().getY() + this.startNode.getHeight() / 2.0D
                                * Math.sin(3.0D * Math.PI / 4.0D)));
            } else if (cardinalDirectionToStart.equals(GeometryUtils.CompassDirection.S)) {
                startPoint = new Point2D(
                        (float) (this.startNode.getCenter().getX() + this.startNode.getWidth() / 2.0D
                                * Math.cos(-3.0D * Math.PI / 4.0D)),
                        (float) (this.startNode.getCenter().getY() + this.startNode.getHeight() / 2.0D
                                * Math.sin(-3.0D * Math.PI / 4.0D)));
                endPoint = new Point2D(
                        (float) (this.startNode.getCenter().getX() + this.startNode.getWidth() / 2.0D
                                * Math.cos(-Math.PI / 4.0D)), (float) (this.startNode.getCenter().getY()
                                + this.startNode.getHeight() / 2.0D * Math.sin(-Math.PI / 4.0D)));
            } else if (cardinalDirectionToStart.equals(GeometryUtils.CompassDirection.E)) {
                // For E both points sit at ±135°, the -x side of the centre.
                startPoint = new Point2D(
                        (float) (this.startNode.getCenter().getX() + this.startNode.getWidth() / 2.0D
                                * Math.cos(3.0D * Math.PI / 4.0D)),
                        (float) (this.startNode.getCenter().getY() + this.startNode.getHeight() / 2.0D
                                * Math.sin(3.0D * Math.PI / 4.0D)));
                endPoint = new Point2D(
                        (float) (this.startNode.getCenter().getX() + this.startNode.getWidth() / 2.0D
                                * Math.cos(-3.0D * Math.PI / 4.0D)),
                        (float) (this.startNode.getCenter().getY() + this.startNode.getHeight() / 2.0D
                                * Math.sin(-3.0D * Math.PI / 4.0D)));
            } else {
                // Any other direction (W and anything else) uses ±45°, the +x side.
                startPoint = new Point2D(
                        (float) (this.startNode.getCenter().getX() + this.startNode.getWidth() / 2.0D
                                * Math.cos(-Math.PI / 4.0D)), (float) (this.startNode.getCenter().getY()
                                + this.startNode.getHeight() / 2.0D * Math.sin(-Math.PI / 4.0D)));
                endPoint = new Point2D(
                        (float) (this.startNode.getCenter().getX() + this.startNode.getWidth() / 2.0D
                                * Math.cos(Math.PI / 4.0D)), (float) (this.startNode.getCenter().getY()
                                + this.startNode.getHeight() / 2.0D * Math.sin(Math.PI / 4.0D)));
            }

        }

        // Spans of the drawn points' bounds, used as the length of the stub.
        float deltaX = bbox[1].getX() - bbox[0].getX();
        float deltaY = bbox[1].getY() - bbox[0].getY();
        // Both ends must have been found; otherwise the four points keep their current positions.
        if ((startPoint != null) && (endPoint != null)) {
            // For N, points 1 and 2 are raised by deltaY from the start y, which closes a
            // rectangle. Example: start (35.36,21.21), end (-35.36,21.21), deltaY 40 gives
            // (35.36,61.21) and (-35.36,61.21).
            if (cardinalDirectionToStart.equals(GeometryUtils.CompassDirection.N)) {
                float zeroY = startPoint.getY() + deltaY;
                copyPosition(startPoint, super.getPoints().get(0));
                copyPosition(new Point2D(startPoint.getX(), zeroY), super.getPoints().get(1));
                copyPosition(new Point2D(endPoint.getX(), zeroY), super.getPoints().get(2));
                copyPosition(endPoint, super.getPoints().get(3));
            } else if (cardinalDirectionToStart.equals(GeometryUtils.CompassDirection.S)) {
                float zeroY = startPoint.getY() - deltaY;
                copyPosition(startPoint, super.getPoints().get(0));
                copyPosition(new Point2D(startPoint.getX(), zeroY), super.getPoints().get(1));
                copyPosition(new Point2D(endPoint.getX(), zeroY), super.getPoints().get(2));
                copyPosition(endPoint, super.getPoints().get(3));
            } else if (cardinalDirectionToStart.equals(GeometryUtils.CompassDirection.E)) {
                // For E the outer side is placed at endPoint.x - deltaX, and both bends share that
                // x.
                float zeroX = endPoint.getX() - deltaX;
                copyPosition(startPoint, super.getPoints().get(0));
                copyPosition(new Point2D(zeroX, startPoint.getY()), super.getPoints().get(1));
                copyPosition(new Point2D(zeroX, endPoint.getY()), super.getPoints().get(2));
                copyPosition(endPoint, super.getPoints().get(3));
            } else {
                // Otherwise the outer side is placed at endPoint.x + deltaX.
                float zeroX = endPoint.getX() + deltaX;
                copyPosition(startPoint, super.getPoints().get(0));
                copyPosition(new Point2D(zeroX, startPoint.getY()), super.getPoints().get(1));
                copyPosition(new Point2D(zeroX, endPoint.getY()), super.getPoints().get(2));
                copyPosition(endPoint, super.getPoints().get(3));
            }
        }

        // Bounds are recomputed because all four points may have moved in place.
        super.updateBounds();
    }

    /**
     * Same steps as refresh: a non-fixed elbow or curve gets rerouteEnd, a non-fixed freeform gets
     * snapEndpoints, and markDirty then rebuilds the arrowheads.
     */
    public void buildPath() {
        if ((!this.fixed) && (!this.freeform)) {
            this.rerouteEnd();
        }

        if ((!this.fixed) && (this.freeform)) {
            this.snapEndpoints();
        }

        this.markDirty(true);
    }

    /**
     * Pairs with detachListeners around setStartNode and setEndNode, which change the node
     * references without touching the registrations.
     */
    public void attachListeners() {
        this.startNode.addListener(this);
        // Skips a second registration when both ends are the same node, as for freeform loops.
        if (!this.endNode.equals(this.startNode)) {
            this.endNode.addListener(this);
        }
    }

    /**
     * Expects startPoint and endPoint to be set; each is moved onto the point that
     * RouteGeometry.nearestPoint returns from its node's outline for the end's current position.
     */
    public void snapEndpoints() {
        Point2D newStart = RouteGeometry.nearestPoint(this.startNode.getOutline(), this.startPoint);
        Point2D newEnd = RouteGeometry.nearestPoint(this.endNode.getOutline(), this.endPoint);
        this.startPoint.setFrom(newStart);
        this.endPoint.setFrom(newEnd);
        super.updateBounds();
    }

    public SmartShape getStartNode() {
        return this.startNode;
    }

    public SmartShape getEndNode() {
        return this.endNode;
    }

    public int getIndex() {
        return this.index;
    }

    public Point2D getStartPoint() {
        return this.startPoint;
    }

    public Point2D getEndPoint() {
        return this.endPoint;
    }

    public boolean isFreeform() {
        return this.freeform;
    }

    public boolean isFixed() {
        return this.fixed;
    }

    public void setFixed(boolean fixed) {
        this.fixed = fixed;
    }

    /**
     * Each existing arrowhead is rebuilt, not moved, at its end point. It aims at the neighbouring
     * path point: index 1 or N-2 when there are more than two points, otherwise the opposite end.
     */
    public void updateArrowHeads() {
        if (this.startArrow != null) {
            // With only two points, point 1 would be the end itself, so the opposite end is used
            // as the neighbour instead.
            Point2D a2 = (super.getPoints().size() > 2) ? super.getPoints().get(1) : this.endPoint;
            double angle = GeometryUtils.angleBetween(this.startPoint, a2);
            this.startArrow = createArrow(this.startArrowStyle, this.startPoint, (float) angle);
        }

        if (this.endArrow != null) {
            Point2D a2 = (super.getPoints().size() > 2)
                    ? super.getPoints().get(super.getPoints().size() - 2) : this.startPoint;
            double angle = GeometryUtils.angleBetween(this.endPoint, a2);
            this.endArrow = createArrow(this.endArrowStyle, this.endPoint, (float) angle);
        }
    }

    /**
     * Calls removeListener on both node fields, once each, even when they hold the same shape.
     */
    public void detachListeners() {
        this.startNode.removeListener(this);
        this.endNode.removeListener(this);
    }

    /**
     * EndSide A sets the start end and B the end end. This is the only place an arrowhead is first
     * created, because updateArrowHeads refreshes only ends that already have an arrow object.
     */
    @Override
    public void setArrowType(EndSide which, Arrowhead style) {
        if (EndSide.A.equals(which)) {
            this.startArrowStyle = style;
            Point2D a2 = (super.getPoints().size() > 2) ? super.getPoints().get(1) : this.endPoint;
            double angle = GeometryUtils.angleBetween(this.startPoint, a2);
            this.startArrow = createArrow(this.startArrowStyle, this.startPoint, (float) angle);
        }
        if (EndSide.B.equals(which)) {
            this.endArrowStyle = style;
            Point2D a2 = (super.getPoints().size() > 2)
                    ? super.getPoints().get(super.getPoints().size() - 2) : this.startPoint;
            double angle = GeometryUtils.angleBetween(this.endPoint, a2);
            this.endArrow = createArrow(this.endArrowStyle, this.endPoint, (float) angle);
        }
    }

    /**
     * An empty path gets fresh copies of the given points. Otherwise positions are copied index by
     * index into the existing objects, which keeps startPoint and endPoint bound to them, and the
     * given list must not be longer than the path.
     */
    @Override
    public void setPoints2(ArrayList<Point2D> pointList) {
        if (this.getPoints().size() == 0) {
            for (Point2D p : pointList) {
                this.getPoints().add(new Point2D(p.getX(), p.getY()));
            }
        } else {
            // The index walks the caller's list, so any extra existing points keep their old
            // positions.
            int i = 0;
            for (Point2D p : pointList) {
                copyPosition(p, this.getPoints().get(i));
                i++;
            }
        }      
    }

    /**
     * Copies the label (as the name), arrow styles, point positions, colour, style, line style,
     * index, stroke width and font from another connector onto this one.
     */
    public void copyFrom(ElbowConnector source) {
        if (source.getLabel() != null) {
            this.setName(new String(source.getLabel()));
        }
        // Arrowheads are built here from this connector's current points; markDirty at the end
        // rebuilds them after setPoints2 has moved the points.
        if (source.getStartArrow() != null) {
            setArrowType(EndSide.A, source.getStartArrowType());
        }
        if (source.getEndArrow() != null) {
            setArrowType(EndSide.B, source.getEndArrowType());
        }
        // Positions are copied in place when this path already has points, so the point count must
        // cover the source's.
        if (source.getPoints() != null) {
            setPoints2(source.getPoints());
        }
        if (source.getStrokeColor() != null) {
            this.setPaint(source.getStrokeColor());
        }
        this.style = source.style;
        this.setLineStyle(source.getLineStyle());
        this.setIndex(source.getIndex());
        this.setStrokeWidth(source.getStrokeWidth());
        this.setFont(new FontSpec(source.getFont().family, source.getFont().style, source.getFont().size));
        // Whatever flag is passed, the markDirty override sends true and rebuilds the arrowheads.
        this.markDirty(source.isLocked());
    }

    /**
     * Only curved (closed) connectors react. With four points, the curve points at t = 0.25 and 0.75 are
     * shifted and new control points are solved so the curve passes through them. Other paths move
     * the single control point at index 1 through the shifted midpoint.
     */
    public void moveCenter(float x, float y) {
        if (this.closed) {
            // Four points are treated as one cubic curve, sampled at t = 0.25 and 0.75.
            if (this.points.size() == 4) {
                Point2D p1 = CurveMath.cubicAt(this.points, 0.25F);
                p1.set(p1.x + x, p1.y + y);
                Point2D p2 = CurveMath.cubicAt(this.points, 0.75F);
                p2.set(p2.x + x, p2.y + y);
                Point2D[] controls = CurveMath.controlPoints(this.points, p1, p2);

                // If CurveMath.controlPoints returns null, the control points stay unchanged.
                if (controls != null) {
                    Point2D control1 = controls[0];
                    Point2D control2 = controls[1];
                    this.points.get(1).setFrom(control1);
                    this.points.get(2).setFrom(control2);
                }
            } else {
                // Other point counts rebuild only list index 1, from the first point, the shifted
                // curve midpoint and the last point through CurveMath.smoothPoint.
                Point2D fromPoint = this.points.get(0);
                Point2D toPoint = this.points.get(this.points.size() - 1);
                Point2D mid = CurveMath.midpoint(this.points);
                mid.x += x;
                mid.y += y;
                Point2D control = CurveMath.smoothPoint(fromPoint, mid, toPoint);
                Point2D controlThePoint = this.points.get(1);
                controlThePoint.setX(control.x);
                controlThePoint.setY(control.y);
            }
        }
    }

    /**
     * Two connectors are equal when their getUuid() values compare == ; attachListeners compares
     * its nodes with equals in the same way.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ElbowConnector)) {
            return false;
        }
        BaseShape other = (ElbowConnector) obj;
        return this.getUuid() == other.getUuid();
    }

    /**
     * Also resets any arrowhead shapes, so they return to their initial state along with the line.
     */
    @Override
    public void reset() {
        super.reset();
        if (this.startArrow != null)
            this.startArrow.reset();
        if (this.endArrow != null)
            this.endArrow.reset();
    }

    /**
     * Entry point for the drag handlers below. It reroutes non-fixed elbow and curve paths, snaps
     * non-fixed freeform ends, and always rebuilds the arrowheads.
     */
    @Override
    public void refresh() {
        if ((!this.fixed) && (!this.freeform)) {
            rerouteEnd();
        }
        if ((!this.fixed) && (this.freeform)) {
            snapEndpoints();
        }
        this.markDirty(true);
    }

    @Override
    public Arrowhead getStartArrowType() {
        return this.startArrowStyle;
    }

    @Override
    public Shape getEndArrow() {
        return this.endArrow;
    }


    @Override
    public Shape getStartArrow() {
        return this.startArrow;
    }

    @Override
    public Arrowhead getEndArrowType() {
        return this.endArrowStyle;
    }

    /**
     * The argument is a path point, matched by sameAs, and not a node.
     */
    public void movePointBy(Point2D shape, float deltaX, float deltaY) {
        if (this.freeform) {
            // Freeform elbow loops with at least four points move only vertically: a matched end
            // drags its adjacent bend by deltaY as well.
            if (super.getPoints().size() >= 4 && !this.closed) {
                Point2D startAnchor = super.getPoints().get(0);

                Point2D startSpoke = super.getPoints().get(1);
                Point2D endSpoke = super.getPoints().get(2);

                Point2D endAnchor = super.getPoints().get(super.getPoints().size() - 1);
                // An end that matches moves together with point 1 or point 2, so the spoke from
                // that end keeps its length and direction.
                if (shape.sameAs(startAnchor)) {
                    startAnchor.setY(startAnchor.getY() + deltaY);
                    startSpoke.setY(startSpoke.getY() + deltaY);
                }
                if (shape.sameAs(endAnchor)) {
                    endAnchor.setY(endAnchor.getY() + deltaY);
                    endSpoke.setY(endSpoke.getY() + deltaY);
                }
            } else {
                shape.set(shape.x + deltaX, shape.y + deltaY);
            }
        } else {
            // For node-linked paths only a point that sameAs matches to an end field moves, by
            // both deltas.
            if (shape.sameAs(this.startPoint)) {
                this.startPoint.setX(this.startPoint.getX() + deltaX);
                this.startPoint.setY(this.startPoint.getY() + deltaY);
                // The first bend follows along the one axis that keeps the bend-to-next segment
                // straight. If segment 1→2 is vertical, point 1 takes deltaY so 0→1 stays
                // horizontal; if it is horizontal, point 1 takes deltaX.
                if (!this.closed && super.getPoints().size() > 2) {
                    Point2D point = super.getPoints().get(1);
                    GeometryUtils.LineOrientation orientation = GeometryUtils.simpleOrientation(point,
                            super.getPoints().get(2));
                    if (orientation == GeometryUtils.LineOrientation.Vertical)
                        point.setY(point.y + deltaY);
                    else if (orientation == GeometryUtils.LineOrientation.Horizontal)
                        point.setX(point.x + deltaX);
                }
            }
            if (shape.sameAs(this.endPoint)) {
                this.endPoint.setX(this.endPoint.getX() + deltaX);
                this.endPoint.setY(this.endPoint.getY() + deltaY);
                if (!this.closed && super.getPoints().size() > 2) {
                    Point2D point = super.getPoints().get(super.getPoints().size() - 2);
                    GeometryUtils.LineOrientation orientation = GeometryUtils.simpleOrientation(point,
                            super.getPoints().get(super.getPoints().size() - 3));
                    if (orientation == GeometryUtils.LineOrientation.Vertical)
                        point.setY(point.y + deltaY);
                    else if (orientation == GeometryUtils.LineOrientation.Horizontal)
                        point.setX(point.x + deltaX);
                }
            }
        }

        refresh();
    }

    /**
     * Each path point is set absolutely to the matching entry of the given snapshot plus the
     * offset, so repeated calls from the same snapshot do not add up; the snapshot needs at least
     * as many entries as the path.
     */
    public void translatePoints(ArrayList<Point2D> points, float dx, float dy) {
        int i = 0;
        for (Point2D p : super.getPoints()) {
            Point2D point = points.get(i);
            p.setX(point.getX() + dx);
            p.setY(point.getY() + dy);
            i++;
        }

        super.markDirty(true);
    }

    /**
     * Returns new points at the four side midpoints of the node's box, in the order centre+x,
     * centre+y, centre-x, centre-y. They are rotated about the centre when the node has a
     * rotation.
     */
    private ArrayList<Point2D> anchorPointsOf(Shape shape) {
        ArrayList<Point2D> circlePoints = new ArrayList<>();

        float w = shape.getWidth();
        float h = shape.getHeight();

        circlePoints.add(new Point2D(shape.getCenter().x + w / 2.0F, shape.getCenter().y));
        circlePoints.add(new Point2D(shape.getCenter().x, shape.getCenter().y + h / 2.0F));
        circlePoints.add(new Point2D(shape.getCenter().x - w / 2.0F, shape.getCenter().y));
        circlePoints.add(new Point2D(shape.getCenter().x, shape.getCenter().y - h / 2.0F));
        // The rotation is truncated to int before the test, so a rotation with magnitude below 1
        // (for example 0.5) counts as zero and the points stay unrotated.
        if ((int) shape.getRotation() != 0) {
            SmartGeometry.rotateAll(circlePoints, shape.getCenter(), shape.getRotation());
        }

        return circlePoints;
    }

    /**
     * Called when a node is dragged. Freeform loops translate rigidly, while linked paths shift
     * only the end that belongs to the dragged node before refresh re-picks the anchors.
     */
    public void dragEndpoint(SmartShape shape, float dx, float dy) {
        if (this.freeform) {
            // Points 0, 1, 2 and the last all shift by (dx, dy), which for a four-point stub is
            // the whole loop; the shape argument is not consulted in this branch.
            if (super.getPoints().size() >= 4) {
                Point2D a0 = super.getPoints().get(0);
                Point2D a1 = super.getPoints().get(1);
                Point2D a2 = super.getPoints().get(2);
                Point2D an = super.getPoints().get(super.getPoints().size() - 1);
                a0.setX(a0.getX() + dx);
                a0.setY(a0.getY() + dy);
                an.setX(an.getX() + dx);
                an.setY(an.getY() + dy);

                a1.setX(a1.getX() + dx);
                a1.setY(a1.getY() + dy);

                a2.setX(a2.getX() + dx);
                a2.setY(a2.getY() + dy);
            }
        } else {
            // When both ends belong to the same node, both ends shift.
            if (shape.equals(this.startNode)) {
                this.startPoint.setX(this.startPoint.getX() + dx);
                this.startPoint.setY(this.startPoint.getY() + dy);
            }
            if (shape.equals(this.endNode)) {
                this.endPoint.setX(this.endPoint.getX() + dx);
                this.endPoint.setY(this.endPoint.getY() + dy);
            }
        }
        // For a non-fixed elbow path the shift above is only a starting point, because rerouteEnd
        // then moves each end to its best anchor.
        refresh();
    }

    // style 2 offers corners and side midpoints, otherwise the node's own outline points
    private ArrayList<Point2D> connectionPointsOf(SmartShape shape) {
        // Eight new points, in order: right-top, right-middle, right-bottom, bottom-middle,
        // left-top, left-middle, left-bottom, top-middle. "Top" and "bottom" here mean centre.y -
        // h/2 and centre.y + h/2, and the points are rotated with the node as in anchorPointsOf.
        if (this.style == 2) {
            ArrayList<Point2D> anchors = new ArrayList<>();
            float w = shape.getWidth();
            float h = shape.getHeight();
            float halfW = w / 2.0F;
            float halfH = h / 2.0F;
            anchors.add(new Point2D(shape.getCenter().x + halfW, shape.getCenter().y - halfH));
            anchors.add(new Point2D(shape.getCenter().x + halfW, shape.getCenter().y));
            anchors.add(new Point2D(shape.getCenter().x + halfW, shape.getCenter().y + halfH));
            anchors.add(new Point2D(shape.getCenter().x, shape.getCenter().y + halfH));
            anchors.add(new Point2D(shape.getCenter().x - halfW, shape.getCenter().y - halfH));
            anchors.add(new Point2D(shape.getCenter().x - halfW, shape.getCenter().y));
            anchors.add(new Point2D(shape.getCenter().x - halfW, shape.getCenter().y + halfH));
            anchors.add(new Point2D(shape.getCenter().x, shape.getCenter().y - halfH));
            if ((int) shape.getRotation() != 0) {
                SmartGeometry.rotateAll(anchors, shape.getCenter(), shape.getRotation());
            }
            return anchors;
        }
        // rerouteEnd only reads these outline points and copies their coordinates elsewhere.
        return shape.getOutline();
    }

    /**
     * Shorthand for an elbow path (straight false) with style 1, so candidates come from the node
     * outlines.
     */
    public ElbowConnector(SmartShape startPart, SmartShape endPart, int index, ArrayList<Point2D> pointList) {
        this(startPart, endPart, index, pointList, false, 1);
    }

    /**
     * straight is stored as closed, which selects curve handling in the move methods. Unlike the
     * constructor that takes rerouteOnSides, this one keeps the given points as they are, without
     * rerouting.
     */
    public ElbowConnector(SmartShape startPart, SmartShape endPart, int index, ArrayList<Point2D> pointList,
            boolean straight, int style) {
        this.shapeType = ShapeType.CONNECTOR;
        this.strokeColor = ThemeColor.connector;
        this.fillColor = strokeColor;

        this.startNode = startPart;
        this.endNode = endPart;
        this.index = index;
        this.style = style;
        this.closed = straight;
        // Only coordinates are handed to addPoint, not the caller's point objects.
        if (pointList.size() >= 2) {
            for (Point2D p : pointList) {
                super.addPoint(p.getX(), p.getY());
            }
            this.startPoint = super.getPoints().get(0);
            this.endPoint = super.getPoints().get(super.getPoints().size() - 1);
        } else {
            // With fewer than two points, a zero start and end are created and appended, so the
            // path always has at least two entries.
            this.startPoint = new Point2D(0.0f, 0.0f);
            this.endPoint = new Point2D(0.0f, 0.0f);
            super.addPoint(this.startPoint);
            super.addPoint(this.endPoint);
        }
        // Registration comes last, after the point list and the end fields are ready for
        // callbacks.
        this.startNode.addListener(this);
        this.endNode.addListener(this);
    }

    // Moves an endpoint along its ray from the pivot, scaled by the given factors
    public void scaleEndpoint(SmartShape node, Point2D pivot, float scaleX, float scaleY) {
        // Each matched end is moved to pivot + (cos·d·scaleX, sin·d·scaleY), which is pivot plus
        // its offset scaled per axis. Example: pivot (0,0), start (10,5), scaleX 2, scaleY 1 gives
        // (20,5).
        if (!this.fixed && super.getPoints().size() >= 2) {
            if (node.equals(this.startNode)) {
                Point2D start = super.getPoints().get(0);
                float oldX = start.x;
                float oldY = start.y;
                // The ends read here are list entries 0 and N-1, not the startPoint and endPoint
                // fields.
                double angle = GeometryUtils.angleBetween(pivot, start);
                float dist = GeometryUtils.distance(pivot, start);
                start.setX(pivot.getX() + (float) Math.cos(angle) * dist * scaleX);
                start.setY(pivot.getY() + (float) Math.sin(angle) * dist * scaleY);
                // The neighbouring bend follows by the end's actual change along the axis that
                // keeps its next segment straight.
                if (!this.closed && super.getPoints().size() > 2) {
                    Point2D startSpoke = super.getPoints().get(1);
                    GeometryUtils.LineOrientation orientation = GeometryUtils.simpleOrientation(startSpoke,
                            super.getPoints().get(2));
                    if (orientation == GeometryUtils.LineOrientation.Vertical) {
                        startSpoke.setY(startSpoke.y + start.y - oldY);
                    } else if (orientation == GeometryUtils.LineOrientation.Horizontal) {
                        startSpoke.setX(startSpoke.x + start.x - oldX);
                    }
                }
            }
            if (node.equals(this.endNode)) {
                Point2D end = super.getPoints().get(super.getPoints().size() - 1);
                float oldX = end.x;
                float oldY = end.y;
                double angle = GeometryUtils.angleBetween(pivot, end);
                float dist = GeometryUtils.distance(pivot, end);
                end.setX(pivot.getX() + (float) Math.cos(angle) * dist * scaleX);
                end.setY(pivot.getY() + (float) Math.sin(angle) * dist * scaleY);
                if (!this.closed && super.getPoints().size() > 2) {
                    Point2D endSpoke = super.getPoints().get(super.getPoints().size() - 2);
                    GeometryUtils.LineOrientation orientation = GeometryUtils.simpleOrientation(endSpoke,
                            super.getPoints().get(super.getPoints().size() - 3));
                    if (orientation == GeometryUtils.LineOrientation.Vertical) {
                        endSpoke.setY(endSpoke.y + end.y - oldY);
                    } else if (orientation == GeometryUtils.LineOrientation.Horizontal) {
                        endSpoke.setX(endSpoke.x + end.x - oldX);
                    }
                }
            }
        }
        // No refresh here, so the scaled position is kept without rerouting; only the arrowheads
        // follow.
        updateArrowHeads();
        this.redrawNeeded = true;
    }

    /**
     * Every dirty mark rebuilds both arrowheads from the current points, and the argument is
     * replaced by true.
     */
    @Override
    public void markDirty(boolean dirty) {
        updateArrowHeads();
        super.markDirty(true);
    }

    /**
     * Here the shift is applied directly instead of rerouting. Elbow paths drag the neighbouring
     * point along its own axis; curved (closed) paths clamp their control points instead.
     */
    public void moveNodeBy(SmartShape point, float deltaX, float deltaY) {
        if (!this.fixed) {
            int N = super.getPoints().size();
            if (N >= 2) {
                // Nodes are compared by identity here, while dragEndpoint uses equals.
                if (point == this.startNode) {
                    Point2D start = super.getPoints().get(0);
                    start.setX(start.getX() + deltaX);
                    start.setY(start.getY() + deltaY);
                    // Elbow paths drag the first bend along the axis that keeps the 1→2 segment
                    // straight, so the 0→1 segment keeps its direction.
                    if (!this.closed && N > 2) {
                        Point2D startSpoke = super.getPoints().get(1);
                        GeometryUtils.LineOrientation orientation = GeometryUtils.simpleOrientation(startSpoke,
                                super.getPoints().get(2));
                        if (orientation == GeometryUtils.LineOrientation.Vertical) {
                            startSpoke.setY(startSpoke.y + deltaY);
                        } else if (orientation == GeometryUtils.LineOrientation.Horizontal) {
                            startSpoke.setX(startSpoke.x + deltaX);
                        }
                    } else if (closed) {
                        // Curves hand the node shift to CurveMath.clampControlPoints instead of
                        // moving a bend.
                        CurveMath.clampControlPoints(this, deltaX, deltaY);
                    }
                }
                // When both ends belong to one node this block also runs, so both ends move and a
                // curve is clamped twice.
                if (point == this.endNode) {
                    Point2D end = super.getPoints().get(super.getPoints().size() - 1);
                    end.setX(end.getX() + deltaX);
                    end.setY(end.getY() + deltaY);
                    if (!this.closed && N > 2) {
                        Point2D endSpoke = super.getPoints().get(N - 2);
                        GeometryUtils.LineOrientation orientation = GeometryUtils.simpleOrientation(endSpoke,
                                super.getPoints().get(N - 3));
                        if (orientation == GeometryUtils.LineOrientation.Vertical) {
                            endSpoke.setY(endSpoke.y + deltaY);
                        } else if (orientation == GeometryUtils.LineOrientation.Horizontal) {
                            endSpoke.setX(endSpoke.x + deltaX);
                        }
                    } else if (this.closed) {
                        CurveMath.clampControlPoints(this, deltaX, deltaY);
                    }
                }
            }
        }
        // Runs even when fixed, so the arrowheads are always rebuilt.
        this.markDirty(true);
    }

    /**
     * Same setup as the constructor with straight and style, but the route is re-picked right
     * away. rerouteOnSides chooses the side-midpoint search; otherwise the style-dependent
     * candidate search runs.
     */
    public ElbowConnector(SmartShape startPart, SmartShape endPart, int index, ArrayList<Point2D> pointList,
            boolean straight, boolean rerouteOnSides, int style) {
        this.shapeType = ShapeType.CONNECTOR;
        this.strokeColor = ThemeColor.connector;
        this.fillColor = strokeColor;

        this.startNode = startPart;
        this.endNode = endPart;
        this.index = index;
        this.closed = straight;
        this.style = style;
        if (pointList.size() >= 2) {
            for (Point2D p : pointList) {
                super.addPoint(p.getX(), p.getY());
            }
            this.startPoint = super.getPoints().get(0);
            this.endPoint = super.getPoints().get(super.getPoints().size() - 1);
        } else {
            this.startPoint = new Point2D(0.0f, 0.0f);
            this.endPoint = new Point2D(0.0f, 0.0f);
            super.addPoint(this.startPoint);
            super.addPoint(this.endPoint);
        }
        // Both reroute methods read startNode, endNode, style and the point list, so they must run
        // after all of those are assigned.
        if (rerouteOnSides) {
            rerouteStart();
        } else {
            rerouteEnd();
        }
        // Listeners are added only once the initial route is in place.
        this.startNode.addListener(this);
        this.endNode.addListener(this);
    }

    /**
     * Arrowheads are rebuilt after the colour change, because createArrow passes the current
     * fillColor.
     */
    @Override
    public void setStrokeColor(ThemeColor color) {
        super.setStrokeColor(color);
        updateArrowHeads();
    }

    /**
     * Only the reference changes; a caller that needs callbacks from the new node must go through
     * detachListeners and attachListeners.
     */
    public void setEndNode(SmartShape node) {
        this.endNode = node;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Hit testing of the whole path is delegated to ArrowTools.isHitOnPath.
     */
    @Override
    public boolean containsPoint(Intersection loc) {
        return ArrowTools.isHitOnPath(this, loc);
    }

    /**
     * Returns whatever ArrowTools.setEndArrow returns for this connector and the given head.
     */
    @Override
    public boolean hitTestArrow(app.shapes.Shape head, float strokeWidth, ConnectorStyle endPart) {
        return ArrowTools.setEndArrow(this, head, strokeWidth, endPart);
    }

    /**
     * Callers pass the angle from the tip toward the neighbouring point as the third argument; the
     * arrowhead takes the connector's current fillColor and strokeWidth.
     */
    private Shape createArrow(Arrowhead style, Point2D tip, float tipGap) {
        return ArrowTools.createArrowhead(style, tip, tipGap, this.fillColor, this.strokeWidth);
    }


    /**
     * Fixed paths move their ends vertically by dy. A non-fixed four-point elbow shifts its middle
     * segment sideways instead, and other paths ignore the call.
     */
    public void moveHandle(float dx, float dy) {
        if (this.fixed) {
            // A fixed freeform loop moves both ends by dy only, and both bends by the full (dx,
            // dy).
            if (this.freeform) {
                if (super.getPoints().size() >= 4) {
                    Point2D a0 = super.getPoints().get(0);
                    Point2D a1 = super.getPoints().get(1);
                    Point2D a2 = super.getPoints().get(2);
                    Point2D an = super.getPoints().get(super.getPoints().size() - 1);
                    a0.setY(a0.getY() + dy);
                    an.setY(an.getY() + dy);

                    a1.setX(a1.getX() + dx);
                    a1.setY(a1.getY() + dy);

                    a2.setX(a2.getX() + dx);
                    a2.setY(a2.getY() + dy);
                }
            } else {
                // A fixed linked path moves only its two ends vertically, so a horizontal
                // connector slides up or down along its nodes.
                Point2D a0 = super.getPoints().get(0);
                Point2D an = super.getPoints().get(super.getPoints().size() - 1);
                a0.setY(a0.getY() + dy);
                an.setY(an.getY() + dy);
            }
            refresh();
        } else if (super.getPoints().size() == 4) {
            // Points 1 and 2 form the middle segment of a four-point elbow.
            Point2D handle1 = super.getPoints().get(1);
            Point2D handle2 = super.getPoints().get(2);
            // The segment moves perpendicular to itself. A horizontal one takes dy and a vertical
            // one takes dx; for example, (10,0)-(10,50) with dx 5 becomes (15,0)-(15,50). Other
            // orientations do not move, and refresh then re-picks the ends.
            GeometryUtils.LineOrientation orientation = GeometryUtils.orientation(handle1, handle2);
            if (orientation == GeometryUtils.LineOrientation.Horizontal) {
                handle1.setY(handle1.getY() + dy);
                handle2.setY(handle2.getY() + dy);
            } else if (orientation == GeometryUtils.LineOrientation.Vertical) {
                handle1.setX(handle1.getX() + dx);
                handle2.setX(handle2.getX() + dx);
            }
            refresh();
        }
    }

    /**
     * The line is drawn first and the arrowheads over it, so each head covers the line end.
     */
    @Override
    public void drawWith(Canvas2 c, float[] zoomWindowOffset) {
        super.drawWith(c, zoomWindowOffset);
        // An end without an arrow object draws nothing.
        if (this.startArrow != null)
            this.startArrow.drawWith(c, zoomWindowOffset);
        if (this.endArrow != null)
            this.endArrow.drawWith(c, zoomWindowOffset);
    }

    /**
     * The colour is pushed to existing arrowheads as well, so line and heads stay the same colour
     * until the next rebuild.
     */
    @Override
    public void setPaint(ThemeColor color) {
        super.setPaint(color);
        if (this.startArrow != null)
            this.startArrow.setPaint(color);
        if (this.endArrow != null)
            this.endArrow.setPaint(color);
    }

    /**
     * Links two composites. Fixed is set, so refresh never reroutes. The ends are the caller's own
     * first and last point objects, snapped in y and moved in x to each composite's head centre.
     * pointList must not be empty.
     */
    public ElbowConnector(CompositeShape origin, CompositeShape destination, ArrayList<Point2D> pointList) {
        this.shapeType = ShapeType.CONNECTOR;
        this.strokeColor = ThemeColor.connector;
        this.fillColor = strokeColor;
        
        this.startNode = origin;
        this.endNode = destination;
        // fixed is set before any point is added, so no later refresh on this connector reroutes
        // it.
        this.fixed = true;

        Point2D p1 = origin.getHead().getCenter();
        Point2D p2 = destination.getHead().getCenter();
        // These objects are modified in place, which also changes the caller's list.
        Point2D firstPoint = pointList.get(0);
        Point2D lastPoint = pointList.get(pointList.size() - 1);
        // Only y is grid-snapped; x is then overwritten with the head centres.
        ArrowGridLine.snapYToGrid(firstPoint, 1);
        ArrowGridLine.snapYToGrid(lastPoint, 1);
        firstPoint.setX(p1.getX());
        lastPoint.setX(p2.getX());

        this.startPoint = firstPoint;
        this.endPoint = lastPoint;

        // The start is appended before any loop bends, so the list order is start, bends, end.
        super.addPoint(this.startPoint);

        // A self link builds a bracket out to the side and back; distinct composites get a
        // straight two-point path, and the interior entries of pointList are dropped.
        if (origin == destination) {
            this.startNode.addListener(this);
            // The bracket width comes from the caller's first two points. Example: start (100,40),
            // end (100,120), point 1 at x 160 gives xOffset 60 and bends (160,40) and (160,120).
            if (pointList.size() >= 4) {
                float xOffset = pointList.get(1).getX() - pointList.get(0).getX();
                super.addPoint(new Point2D(this.startPoint.getX() + xOffset, this.startPoint.getY()));
                super.addPoint(new Point2D(this.endPoint.getX() + xOffset, this.endPoint.getY()));
            } else {
                // With fewer than four given points, the bracket width defaults to 50.
                super.addPoint(new Point2D(this.startPoint.getX() + 50.0F, this.startPoint.getY()));
                super.addPoint(new Point2D(this.endPoint.getX() + 50.0F, this.endPoint.getY()));
            }
            // freeform makes dragEndpoint and moveHandle move the bracket as a unit.
            this.freeform = true;
        } else {
            // Distinct composites each register this connector.
            this.startNode.addListener(this);
            this.endNode.addListener(this);
        }

        // The end is appended last.
        super.addPoint(this.endPoint);
    }

    /**
     * Moves toMove onto one of the two elbow corners of the box spanned by starter and mover:
     * (mover.x, starter.y) or (starter.x, mover.y), whichever is nearer; on a tie the second wins.
     */
    private boolean adjustPoint(Point2D starter, Point2D mover, Point2D toMove) {
        float deltaX = starter.getX() - mover.getX();
        float deltaY = starter.getY() - mover.getY();
        // deltaX = starter.x - mover.x, so starter.x - deltaX is simply mover.x; likewise moverY
        // lands at mover.y. Example: starter (0,0), mover (10,20), toMove (9,2): corner (10,0) is
        // about 2.24 away and (0,20) about 20.1, so toMove becomes (10,0).
        Point2D moverX = new Point2D(starter.getX() - deltaX, starter.getY());
        Point2D moverY = new Point2D(starter.getX(), starter.getY() - deltaY);
        double moverXDistance = GeometryUtils.distance(moverX, toMove);
        double moverYDistance = GeometryUtils.distance(moverY, toMove);
        // Only a strictly nearer first corner wins.
        if (moverXDistance < moverYDistance) {
            toMove.setX(moverX.getX());
            toMove.setY(moverX.getY());
        } else {
            toMove.setX(moverY.getX());
            toMove.setY(moverY.getY());
        }
        return false;
    }

    /**
     * Only the reference changes; listener registration stays with whichever nodes attachListeners
     * last saw.
     */
    public void setStartNode(SmartShape node) {
        this.startNode = node;
    }

    /**
     * Copies the source's coordinates into the existing target object instead of replacing the
     * reference, so the path list and the end fields keep seeing the same objects.
     */
    private void copyPosition(Point2D positioner, Point2D positioned) {
        positioned.setX(positioner.getX());
        positioned.setY(positioner.getY());
    }
}
