/*
 * Classifies recent freehand strokes by their geometry. detectIntersection compares the last two
 * polylines of an array and reports a perpendicular PLUS, a diagonal CROSS, a PARALLEL pair or
 * NONE, rejecting strokes that are too long or too unequal before testing for a crossing.
 * isHorizontalSequence and fitsRectangle each take three stroke Shapes whose drawable must be a
 * PolylineShape: the first checks that they form a similar-width run of horizontal strokes ordered
 * by center y, the second tests their joint bounds against a rectangle and fills an OverlapResult
 * when they lie clear of it. The methods share no state.
 */
package app.shapes;

import android.util.Log;

import app.shape2.ArrowGridLine;
import app.shape2.GeometryUtils;
import app.shape2.PolylineShape;
import app.shape2.Point2D;

import com.pellevex.data.ApplicationData;

import java.util.ArrayList;

public class ShapeDetector {
    /**
     * Only recent[u-1] (A) and recent[u-2] (B) are read; fewer than two entries falls straight to
     * NONE. The result carries a point for PLUS and CROSS, the two shapes for PARALLEL and a null
     * point for NONE, so callers must branch on type before reading fields.
     */
    public static Intersection detectIntersection(PolylineShape[] recent, float proximity) {
        int u = recent.length;
        Log.d("MultiStroke", "enter detection");
        if (u >= 2) {
            PolylineShape A = recent[u - 1];
            PolylineShape B = recent[u - 2];

            // The endpoint reads below need at least two points per stroke; shorter strokes yield
            // NONE.
            if (A.getPoints().size() < 2 || B.getPoints().size() < 2)
                return new Intersection(Intersection.IntersectionType.NONE, null);

            Point2D intersectionPoint = new Point2D(0, 0);
            Point2D A0 = A.getPoints().get(0);
            Point2D A1 = A.getPoints().get(A.getPoints().size() - 1);
            Point2D B0 = B.getPoints().get(0);
            Point2D B1 = B.getPoints().get(B.getPoints().size() - 1);
            // Lengths are taken over each stroke's whole point list, while the position checks
            // further down use endpoint chords.
            double Lenght_l1 = GeometryUtils.pathLength(A.getPoints());
            double Lenght_l2 = GeometryUtils.pathLength(B.getPoints());
            // TOO FAR
            float MAX_TOPOLOGICAL_DISTANCE = ApplicationData.smallestScreenSide * 0.7f;
            // The limit is 70% of the smallest screen side but never below 350: a side of 400
            // gives 280, raised to 350, while 1080 gives 756. proximity then scales it, so with
            // proximity 2 a stroke may be up to twice that long.
            if(MAX_TOPOLOGICAL_DISTANCE < 350)
                MAX_TOPOLOGICAL_DISTANCE = 350;
            if (Lenght_l1 > MAX_TOPOLOGICAL_DISTANCE * proximity  || Lenght_l2 > MAX_TOPOLOGICAL_DISTANCE * proximity)
                return new Intersection(Intersection.IntersectionType.NONE, null);

            // LENGTH DIFF
            double length_ratio = Lenght_l1 / Lenght_l2;
            // The A/B length ratio must stay within 0.35 to 2.1 inclusive: lengths 100 and 300
            // give 0.33 and are rejected, 100 and 200 give 0.5 and pass.
            if (length_ratio < 0.35 || length_ratio > 2.1) {
                return new Intersection(Intersection.IntersectionType.NONE, null);
            }

            // intersectionPoint is passed in and read afterwards as the crossing location; when
            // this returns false the pair is tested for parallelism instead.
            if (GeometryUtils.intersect(A, B, intersectionPoint)) {
                //CHECK DISTANCES DISCOVER PLUSES

                double distanceA0Inter = GeometryUtils.distance(A0, intersectionPoint);

                double distance0A1 = GeometryUtils.distance(A0, A1);
                // Where the crossing lies along A, measured from A's first point as a fraction of
                // the A0-A1 chord.
                double intersect_A0_dist = distanceA0Inter / distance0A1;

                double distanceB1Inter = GeometryUtils.distance(B1, intersectionPoint);
                double distanceB0B1 = GeometryUtils.distance(B0, B1);
                // B is measured from its last point, not its first; since the 0.22 to 0.8 window
                // is not symmetric, a crossing 0.75 of B's chord from B0 gives 0.25 and passes,
                // while one at 0.1 from B0 gives 0.9 and fails.
                double intersect_B1_dist = distanceB1Inter / distanceB0B1;

                final double MIN_STROKE_RATIO = 0.22;
                final double MAX_STROKE_RATIO = 0.8;

                // Both fractions must lie strictly inside 0.22 to 0.8, so crossings near either
                // stroke's ends are ignored: 100 along a 200 chord gives 0.5 and passes, 40 along
                // it gives 0.2 and fails. Failing pairs fall through to NONE.
                if (intersect_A0_dist > MIN_STROKE_RATIO && intersect_A0_dist < MAX_STROKE_RATIO &&
                        intersect_B1_dist > MIN_STROKE_RATIO && intersect_B1_dist < MAX_STROKE_RATIO) {
                    GeometryUtils.LineOrientation A_ori = GeometryUtils.orientation(A0, A1);
                    GeometryUtils.LineOrientation B_ori = GeometryUtils.orientation(B0, B1);
                    // The point is snapped before classification, so any PLUS or CROSS returned
                    // carries the snapped location.
                    ArrowGridLine.snapPointToGrid(intersectionPoint);

                    // PLUS needs one stroke exactly Vertical or Horizontal and the other on the
                    // opposite axis in any of its three variants; the four branches cover both
                    // roles for A and B, so a VerticalForward with a HorizontalBackward matches
                    // none of them.
                    if (A_ori.equals(GeometryUtils.LineOrientation.Vertical) &&
                            (B_ori.equals(GeometryUtils.LineOrientation.Horizontal) || B_ori.equals(GeometryUtils.LineOrientation.HorizontalBackward) || B_ori.equals(GeometryUtils.LineOrientation.HorizontalForward))) {
                        return new Intersection(Intersection.IntersectionType.PLUS, intersectionPoint);
                    } else if (A_ori.equals(GeometryUtils.LineOrientation.Horizontal) &&
                            (B_ori.equals(GeometryUtils.LineOrientation.Vertical) || B_ori.equals(GeometryUtils.LineOrientation.VerticalBackward) || B_ori.equals(GeometryUtils.LineOrientation.VerticalForward))) {
                        return new Intersection(Intersection.IntersectionType.PLUS, intersectionPoint);
                    } else if (B_ori.equals(GeometryUtils.LineOrientation.Vertical) &&
                            (A_ori.equals(GeometryUtils.LineOrientation.Horizontal) || A_ori.equals(GeometryUtils.LineOrientation.HorizontalBackward) || A_ori.equals(GeometryUtils.LineOrientation.HorizontalForward))
                    ) {
                        return new Intersection(Intersection.IntersectionType.PLUS, intersectionPoint);
                    } else if (B_ori.equals(GeometryUtils.LineOrientation.Horizontal) &&
                            (A_ori.equals(GeometryUtils.LineOrientation.Vertical) || A_ori.equals(GeometryUtils.LineOrientation.VerticalBackward) || A_ori.equals(GeometryUtils.LineOrientation.VerticalForward))
                    ) {
                        return new Intersection(Intersection.IntersectionType.PLUS, intersectionPoint);
                    }
                    // Diagonal strokes crossing each other
                   else if (A_ori.equals(GeometryUtils.LineOrientation.Forward) &&
                            (B_ori.equals(GeometryUtils.LineOrientation.Backward) || B_ori.equals(GeometryUtils.LineOrientation.HorizontalBackward) || B_ori.equals(GeometryUtils.LineOrientation.VerticalBackward))) {
                        // CROSS is tried only after every PLUS branch fails and needs one stroke
                        // exactly Forward against a Backward-family stroke, or exactly Backward
                        // against a Forward-family one; pairs matching no branch drop to NONE.
                        return new Intersection(Intersection.IntersectionType.CROSS, intersectionPoint);
                    } else if (A_ori.equals(GeometryUtils.LineOrientation.Backward) &&
                            (B_ori.equals(GeometryUtils.LineOrientation.Forward) || B_ori.equals(GeometryUtils.LineOrientation.VerticalForward) || B_ori.equals(GeometryUtils.LineOrientation.HorizontalForward))) {
                        return new Intersection(Intersection.IntersectionType.CROSS, intersectionPoint);
                    } else if (B_ori.equals(GeometryUtils.LineOrientation.Forward) &&
                            (A_ori.equals(GeometryUtils.LineOrientation.Backward) || A_ori.equals(GeometryUtils.LineOrientation.HorizontalBackward) || A_ori.equals(GeometryUtils.LineOrientation.VerticalBackward))) {
                        return new Intersection(Intersection.IntersectionType.CROSS, intersectionPoint);
                    } else if (B_ori.equals(GeometryUtils.LineOrientation.Backward) &&
                            (A_ori.equals(GeometryUtils.LineOrientation.Forward) || A_ori.equals(GeometryUtils.LineOrientation.VerticalForward) || A_ori.equals(GeometryUtils.LineOrientation.HorizontalForward))) {
                        return new Intersection(Intersection.IntersectionType.CROSS, intersectionPoint);
                    }
                }
            } else {
                // Check for parallels
                Point2D MLAIN = GeometryUtils.midpoint(A0, A1);
                Point2D MLBIN = GeometryUtils.midpoint(B0, B1);
                // Angles are in radians; each, built from one stroke's start and both chord
                // midpoints, must lie strictly between π/8 and 7π/8 (22.5° to 157.5°) for the pair
                // to count as PARALLEL.
                double AtoBAngle = GeometryUtils.angleAt(A0, MLAIN, MLBIN);
                double BtoAangle = GeometryUtils.angleAt(B0, MLBIN, MLAIN);
                if (AtoBAngle < Math.PI * 7 / 8 && AtoBAngle > Math.PI / 8 &&
                        BtoAangle < Math.PI * 7 / 8 && BtoAangle > Math.PI / 8
                ) {
                    // The shape constructor is used here, so point stays null while first and
                    // second hold A and B.
                    return new Intersection(Intersection.IntersectionType.PARALLEL, A, B);
                }
            }
        }
        return new Intersection(Intersection.IntersectionType.NONE, null);
    }


    /**
     * Each Shape's direction must be Horizonal, spelled as in the enum; drawable is cast to
     * PolylineShape only after that check, and a different drawable type throws
     * ClassCastException.
     */
    public static boolean isHorizontalSequence(Shape first, Shape second, Shape third) {
        if (first.direction == Shape.StrokeDirection.Horizonal && second.direction == Shape.StrokeDirection.Horizonal && third.direction == Shape.StrokeDirection.Horizonal) {
            float Z1w, Z2w, Z3w;
            Z1w = first.width;
            Z2w = second.width;
            Z3w = third.width;
            PolylineShape Z1l = (PolylineShape) first.drawable;
            PolylineShape Z2l = (PolylineShape) second.drawable;
            PolylineShape Z3l = (PolylineShape) third.drawable;
            // Center y must not increase from first to third, so first.y >= second.y >= third.y
            // with ties allowed; any step upward returns false.
            if (Z1l.getCenter().y < Z2l.getCenter().y || Z2l.getCenter().y < Z3l.getCenter().y)
                return false;
            final float MAX_SIZE_DEVIANCE = 0.5f;
            float avarageStrokeWidth = (Z1w + Z2w + Z3w) / 3;
            // Each width may differ from the mean by at most half of it: widths 100, 120 and 200
            // average 140 with worst deviation 60/140 = 0.43, so true; 50, 100 and 300 average 150
            // and 300 deviates by 1.0, so false.
            float Z1diff = Math.abs(Z1w - avarageStrokeWidth) / avarageStrokeWidth;
            float Z2diff = Math.abs(Z2w - avarageStrokeWidth) / avarageStrokeWidth;
            float Z3diff = Math.abs(Z3w - avarageStrokeWidth) / avarageStrokeWidth;
            if (Z1diff > MAX_SIZE_DEVIANCE || Z2diff > MAX_SIZE_DEVIANCE || Z3diff > MAX_SIZE_DEVIANCE)
                return false;
            else
                return true;
        }
        return false;
    }

     /**
      * Returns true only when all four probe points fall inside the rectangle. result is written
      * only in the all-outside case, which still returns false, so callers must read result.clear
      * to tell clear from partial overlap; a reused result is not reset.
      */
     public static boolean fitsRectangle(app.shape2.Shape rectangle, Shape first, Shape second, Shape third, OverlapResult result /* Results */) {
        final float CENTER_POINT_INSIDE_TRESHOLD = 0.4f;
        PolylineShape Z1l = (PolylineShape) first.drawable;
        PolylineShape Z2l = (PolylineShape) second.drawable;
        PolylineShape Z3l = (PolylineShape) third.drawable;
        // Bounds are taken over the points of all three strokes together, so the probes reflect
        // their union.
        ArrayList<Point2D> points = new ArrayList<Point2D>();
        points.addAll(Z1l.getPoints());
        points.addAll(Z2l.getPoints());
        points.addAll(Z3l.getPoints());
        Point2D center = GeometryUtils.boundsCenter(points);
        float[] size = GeometryUtils.boundsSize(points);
        float width = size[0];
        float height = size[1];
        // The left and right edges use getWidth() as the horizontal extent, the same way
        // getHeight() gives the vertical one.
        float l = rectangle.getCenter().x - rectangle.getWidth() / 2;
        float r = rectangle.getCenter().x + rectangle.getWidth() / 2;
        float b = rectangle.getCenter().y - rectangle.getHeight() / 2;
        float t = rectangle.getCenter().y + rectangle.getHeight() / 2;
        ArrayList<Point2D> frameBoundPoints = new ArrayList<Point2D>();

        // Corners (l,b), (l,t), (r,t), (r,b) are added in order around the frame, forming the
        // polygon passed to isInside.
        frameBoundPoints.add(new Point2D(l, b));
        frameBoundPoints.add(new Point2D(l, t));
        frameBoundPoints.add(new Point2D(r, t));
        frameBoundPoints.add(new Point2D(r, b));
        // Probes sit 40% of the bounds size either side of the center, the corners of a box 80% as
        // large: bounds 100 by 50 centered at (200, 300) give x of 160 and 240 and y of 280 and
        // 320.
        float bl = center.x - width * CENTER_POINT_INSIDE_TRESHOLD;
        float bt = center.y - height * CENTER_POINT_INSIDE_TRESHOLD;
        float tl = center.x - width * CENTER_POINT_INSIDE_TRESHOLD;
        float tt = center.y + height * CENTER_POINT_INSIDE_TRESHOLD;

        float br = center.x + width * CENTER_POINT_INSIDE_TRESHOLD;
        float bb = center.y - height * CENTER_POINT_INSIDE_TRESHOLD;

        float tr = center.x + width * CENTER_POINT_INSIDE_TRESHOLD;
        float tb = center.y + height * CENTER_POINT_INSIDE_TRESHOLD;

        Point2D TL = new Point2D(tl, tt);
        Point2D TR = new Point2D(tr, tb);
        Point2D BL = new Point2D(bl, bt);
        Point2D BR = new Point2D(br, bb);
        boolean in_tl = GeometryUtils.isInside(TL, frameBoundPoints);
        boolean in_tr = GeometryUtils.isInside(TR, frameBoundPoints);
        boolean in_bl = GeometryUtils.isInside(BL, frameBoundPoints);
        boolean in_br = GeometryUtils.isInside(BR, frameBoundPoints);
        // clear case
        if (!in_tl && !in_tr && !in_bl && !in_br) {
            // No probe lies inside the frame, so the strokes' joint bounds are recorded for the
            // caller.
            result.clear = true;
            result.width = width;
            result.height = height;
            result.center = center;
            return false;

        } else
            return in_tl && in_tr && in_bl && in_br;

    }
}
