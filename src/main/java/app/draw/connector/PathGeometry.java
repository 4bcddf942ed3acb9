/*
 * Turns lines, Bezier curves, ellipses, polylines and contours into lists of Point2D for drawing,
 * either as dense samples or as dash-boundary points. lerp, quadraticPoint and cubicPoint give
 * positions; the dashed tessellators sample them and track distance travelled. dashedContour
 * chains dashedLine, cornerTangents and dashedQuadraticWithState through one DashState, so the
 * dash phase carries on across edges and corners. convertArc and arcToCubics turn an SVG endpoint
 * arc into center form and then into cubic control points. cubicToPoints and quadToPoints flatten
 * curves by recursive midpoint subdivision. Some methods return results by writing into Point2D
 * arguments, so callers must pass separate, writable objects.
 */
package app.draw.connector;

import app.shape2.GeometryUtils;
import app.shape2.Point2D;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Static geometry helpers: interpolation, Bezier evaluation, dashed
 * tessellation of lines, curves, ellipses and contours, SVG arc
 * conversion and Bezier flattening.
 */
public class PathGeometry {

    // ============================================================
    // BASIC INTERPOLATION
    // ============================================================

    public static Point2D lerp(float t, Point2D p1, Point2D p2) {
        // t is clamped to [0,1], so the result never leaves the segment. Example: t=0.25 from
        // (0,0) to (8,4) gives (2,1); t=1.5 is treated as 1 and returns p2's coordinates.
        t      = Math.max(Math.min(t, 1), 0);
        float x= p1.x + ((p2.x-p1.x) * t);
        float y= p1.y + ((p2.y-p1.y) * t);
        return new Point2D(x, y);
    }

    /**
     * Returns min for values below the range and max for values above it. convertArc relies on
     * this through angleBetween to keep acos inside its domain.
     */
    public static float clamp(float val, float min, float max) {
        if (val < min) return min;
        if (val > max) return max;
        return val;
    }

    /**
     * Returns the signed angle from u to v in radians. acos of the normalised dot product gives
     * the size in [0,π], and the sign of the 2D cross product u.x*v.y-u.y*v.x sets the direction.
     * Example: u=(1,0), v=(0,1) gives +π/2, while v=(0,-1) gives -π/2. The clamp keeps rounding
     * from pushing the cosine just past ±1, where acos would return NaN.
     */
    private static float angleBetween(float ux, float uy, float vx, float vy) {
        Point2D u = Point2D.of(ux, uy);
        Point2D v = Point2D.of(vx, vy);
        float den = (float) (Math.sqrt(ux*ux+uy*uy) * Math.sqrt(vx*vx+vy*vy));
        float a = (float) Math.acos(clamp((ux*vx + uy*vy) / den, -1f, 1f));
        if (u.x*v.y - u.y*v.x < 0) a = -a;
        return a;
    }

    // ============================================================
    // BEZIER EVALUATION
    // ============================================================

    /** Quadratic Bezier at parameter t. */
    public static Point2D quadraticPoint(float t, Point2D p0, Point2D p1, Point2D p2) {
        // Bernstein form of the quadratic: weights (1-t)², 2(1-t)t and t² always sum to 1.
        // Example: t=0.5 gives 0.25·p0 + 0.5·p1 + 0.25·p2. t is clamped, so out-of-range values
        // return an endpoint.
        t = Math.max(Math.min(t, 1), 0);
        float iT= 1 - t;
        float t2= t*t;
        float iT2= iT*iT;
        float x = iT2*p0.x + 2*iT*t * p1.x + t2*p2.x;
        float y = iT2*p0.y + 2*iT*t * p1.y + t2*p2.y;
        return new Point2D(x, y);
    }

    /** Cubic Bezier at parameter t. */
    public static Point2D cubicPoint(float t, Point2D p0, Point2D p1, Point2D p2, Point2D p3) {
        // Bernstein form of the cubic with weights (1-t)³, 3(1-t)²t, 3(1-t)t² and t³. Example:
        // t=0.5 gives weights 1/8, 3/8, 3/8, 1/8. Clamping t means float overshoot in callers'
        // loops still lands on p3.
        t = Math.max(Math.min(t, 1), 0);
        float iT = 1 - t;
        float t2 = t*t;
        float t3 = t2*t;
        float iT2= iT*iT;
        float iT3= iT2*iT;
        float x  = iT3*p0.x + 3*iT2*t * p1.x + 3*iT*t2 * p2.x + t3*p3.x;
        float y  = iT3*p0.y + 3*iT2*t * p1.y + 3*iT*t2 * p2.y + t3*p3.y;
        return new Point2D(x, y);
    }

    // ============================================================
    // DASHED LINE / CURVE TESSELLATORS
    // ============================================================

    /**
     * Dashed-line tessellation. Emits one point per dash boundary along
     * the line.
     *
     * @param c1 start
     * @param c2 end
     * @param dashedLine true = emit on/off dashes; false = just the
     *   two end points.
     * @param dashLength segment length for the on/off alternation.
     * @param dashState optional in/out state carrying the travelled
     *   length and pen state across calls; may be {@code null}.
     */
    public static ArrayList<Point2D> dashedLine(
            Point2D c1, Point2D c2,
            boolean dashedLine, float dashLength,
            DashState dashState) {
        // inc is the parameter step that covers exactly one dash length on this segment. off is
        // what is left of the dash begun on an earlier segment, taken from the carried length.
        // Example: len=100, dashLength=10 gives inc=0.1. With consumed=25, off=10-5=5, so points
        // are emitted at t=0.05, 0.15, 0.25 and so on. Each emitted point flips the pen. If the
        // pen was already down, c1 is emitted first to continue the open dash, and c2 closes a
        // dash still open at the end.
        ArrayList<Point2D> pts = new ArrayList<>();

        if (dashedLine) {
            float sum      = 0;
            boolean onDash = false;
            if (dashState != null) {
                sum    = dashState.consumed;
                onDash = dashState.onDash;
            }
            float len = GeometryUtils.distance(c1, c2);
            float inc = 1f / (len/dashLength);
            float off = (sum > 0) ? dashLength -(sum%dashLength) : 0;
            if (onDash) pts.add(c1.duplicate());
            // Start where the previous dash left off
            for (float t=off/dashLength*inc; t<=1; t+=inc) {
                pts.add(lerp(t, c1, c2));
                onDash = !onDash;
            }
            if (onDash) pts.add(c2.duplicate());
            if (dashState != null) {
                // Adds the full segment length, not the sampled distance, so the next call's off
                // is measured from this segment's true end.
                dashState.consumed = sum + len;
                dashState.onDash   = onDash;
            }
        }
        else {
            // Without dashing, the DashState is left untouched and only copies of the two
            // endpoints are returned.
            pts.add(c1.duplicate());
            pts.add(c2.duplicate());
        }

        return pts;
    }

    /** Dashed quadratic-Bezier tessellator without carried dash state. */
    public static ArrayList<Point2D> dashedQuadratic(
            Point2D c1, Point2D c2, Point2D c3,
            boolean dashedLine, float dashLength, float slope) {
        // A null state means each call starts at phase zero with the pen up. Dashes therefore
        // restart at c1 and do not continue from a neighbouring segment.
        return dashedQuadraticWithState(c1, c2, c3, dashedLine, dashLength, slope, null);
    }

    /** Dashed cubic-Bezier tessellator. */
    public static ArrayList<Point2D> dashedCubic(
            Point2D c1, Point2D c2, Point2D c3, Point2D c4,
            boolean dashedLine, float dashLength, float slope) {
        // slope is the number of parameter steps (inc=1/slope), not a gradient. For example, 100
        // gives samples every 0.01 in t.
        ArrayList<Point2D> pts = new ArrayList<>();

        if (dashedLine) {
            float inc   = 1f / slope;
            float dist  = 0;
            boolean add = true;
            Point2D last= c1;
            for (float t=0; t<=1; t+=inc) {
                Point2D p = cubicPoint(t, c1, c2, c3, c4);
                // dist is the summed chord length between samples, an approximation of arc length
                // that improves as slope grows.
                dist += GeometryUtils.distance(p, last);
                // Parity of completed dash lengths: even means the pen is up, odd means it is
                // down. A point is emitted only when the parity differs from the last emitted
                // state. Because the t=0 sample has dist 0 and add starts true, c1 is always the
                // first emitted point. With dashLength 10, the next points are the first samples
                // past 10, 20, 30 and so on.
                int i = (int) (dist/dashLength) % 2;
                if (i == 0) { if (add) { pts.add(p); add = false; }}
                else        { if (!add){ pts.add(p); add = true;  }}
                last  = p;
            }
        }

        // Not a dashed line — still makes more discrete pieces to fill space
        else {
            // Emits c1, then every interior sample, then c4, so the endpoints are present even
            // when float stepping does not land exactly on t=1.
            float inc = 1f / slope;
            pts.add(c1.duplicate());
            for (float t=inc; t<=1; t+=inc) {
                Point2D p = cubicPoint(t, c1, c2, c3, c4);
                pts.add(p);
            }
            pts.add(c4.duplicate());
        }

        return pts;
    }

    // ============================================================
    // ELLIPSE / POLYLINE / CONTOUR TESSELLATORS
    // ============================================================

    /** Dashed ellipse — points along the perimeter at fixed intervals. */
    public static ArrayList<Point2D> dashedEllipse(
            Point2D center, float w, float h,
            boolean dashedLine, float dashLength) {
        // The perimeter is estimated as 2π times the root-mean-square of the two radii. The angle
        // step then moves about one unit of arc per sample. Example: w=h=20 gives rx=ry=10,
        // circumference≈62.8 and a step of 0.1 rad.
        float rx = w/2;
        float ry = h/2;

        // Calculate estimated perimeter
        float circumference = (float) ((float) (2*Math.PI) * Math.sqrt((rx*rx + ry*ry)/2));

        // Range from 0 to 2*PI radians
        float incrementAngle = (float) (2*Math.PI) / circumference;

        ArrayList<Point2D> points = new ArrayList<>();
        Point2D  lastPoint;
        float    dash = 0;
        boolean  add;

        if (dashedLine) {

            // Start point of the oval
            lastPoint = new Point2D(
                (float) (center.x + Math.cos(0) * rx),
                (float) (center.y + Math.sin(0) * ry)
            );
            points.add(lastPoint);
            // add=false right after the start point means that point opened a stroke. The next
            // point is emitted once the travelled distance first exceeds dashLength.
            add = false;

            // Iterate through the oval
            for (float angle=incrementAngle; angle < (float) (2*Math.PI); angle+=incrementAngle) {
                Point2D p = new Point2D(
                    (float) (center.x + Math.cos(angle) * rx),
                    (float) (center.y + Math.sin(angle) * ry)
                );

                // Accumulate the travelled distance along the perimeter
                dash += GeometryUtils.distance(p, lastPoint);

                // Determine multiple of "dash", to draw "dot" or "line"
                int n = (int) ((dash/dashLength) % 2);
                if (n == 0) {
                    if (add) { points.add(p); add = false; }
                }
                else {
                    if (!add) { points.add(p); add = true; }
                }
                lastPoint = p;
            }
        }
        else {
            // The non-dashed sample count is half the estimated perimeter, capped at 256, so large
            // ellipses do not produce unbounded point lists. Example: a circumference of 62.8
            // gives 31.4 steps of about 0.2 rad. A circumference of 1000 is capped at 256 steps.
            float slope = Math.min(circumference/2, 256);
            incrementAngle = (float) (2*Math.PI) / slope;
            lastPoint = new Point2D(
                (float) (center.x + Math.cos(0) * rx),
                (float) (center.y + Math.sin(0) * ry)
            );
            points.add(lastPoint);
            // The loop stops before 2π, so the start point at angle 0 appears only once in the
            // list.
            for (float angle=incrementAngle; angle < (float) (2*Math.PI); angle+=incrementAngle) {
                Point2D p = new Point2D(
                    (float) (center.x + Math.cos(angle) * rx),
                    (float) (center.y + Math.sin(angle) * ry)
                );
                points.add(p);
            }
        }

        return points;
    }

    /** Plain (non-dashed) ellipse perimeter — {@code circCount} segments. */
    public static ArrayList<Point2D> ellipsePoints(
            Point2D center, float w, float h, int circCount) {

        // Range from 0 to 2*PI radians
        float incrementAngle = (float) (2*Math.PI) / circCount;

        // circCount sets the step. For example, 4 gives points at angles 0, π/2, π and 3π/2. A
        // circCount of 0 makes the float step infinite, so only the start point is returned.
        ArrayList<Point2D> points = new ArrayList<>();

        // Start point of the oval
        Point2D lastPoint = new Point2D(
            (float) (center.x + Math.cos(0) * (w/2)),
            (float) (center.y + Math.sin(0) * (h/2))
        );
        points.add(lastPoint);

        // Iterate through the oval
        for (float angle=incrementAngle; angle < (float) (2*Math.PI); angle+=incrementAngle) {
            Point2D p = new Point2D(
                (float) (center.x + Math.cos(angle) * (w/2)),
                (float) (center.y + Math.sin(angle) * (h/2))
            );
            points.add(p);
        }

        return points;
    }

    /** Dashed polyline — one tessellated line per adjacent point pair. */
    public static ArrayList<Point2D> dashedPolyline(ArrayList<Point2D> points, boolean dashedLine, float dashLength) {
        // Each point pair gets a fresh DashState, so the dash pattern restarts at every vertex
        // instead of continuing around corners. With fewer than two points, the dashed branch
        // returns an empty list.
        ArrayList<Point2D> pts = new ArrayList<>();

        if (dashedLine) {
            int last = points.size()-1;
            for (int i=0; i<last; i++) {
                Point2D c1 = points.get(i  ).duplicate();
                Point2D c2 = points.get(i+1).duplicate();
                // dashedLine is called with the dashed flag, which is true in this branch.
                pts.addAll(dashedLine(c1, c2, dashedLine, dashLength, new DashState()));
            }
        }
        else {
            for (Point2D p : points) pts.add(p.duplicate());
        }

        return pts;
    }

    /** Contour through all points, wrapping from the last point back to the first. */
    public static ArrayList<Point2D> dashedContour(
            ArrayList<Point2D> points, boolean dashedLine,
            boolean closed, float dashLength) {
        ArrayList<Point2D> pts = new ArrayList<>();

        // At least two points are needed here, because the branches read indices 0, 1 and last.
        if (closed) {

            // Straight segments, including the one from the last point back to the first
            if (!dashedLine) {

                // A single DashState is shared by every segment, including the closing edge from
                // the last point to the first. The dash phase and pen state flow continuously
                // around the contour. Each dashedLine call receives closed as its dashed flag.
                DashState dashState = new DashState();

                int size = points.size();
                for (int i=0; i<size-1; i++) {
                    Point2D c1 = points.get(i  );
                    Point2D c2 = points.get(i+1);
                    pts.addAll(dashedLine(c1, c2, closed, dashLength, dashState));
                }
                pts.addAll(dashedLine(
                    points.get(size-1), points.get(0), closed,
                    dashLength, dashState)
                );
            }

            // Rounded corners joined by straight segments
            else {
                // The shared DashState lets straight edges and rounded corners continue one dash
                // pattern instead of restarting at each piece.
                DashState dashState = new DashState();

                // Get rounded primaries, starting at the last point
                int last = points.size() - 1;
                Point2D c1, c2, c3;
                Point2D p1 = new Point2D();
                Point2D p2 = new Point2D();
                ArrayList<Point2D> tmpArray;

                // Start at last point (will come back and do the first half nearer the end)
                c1 = points.get(last);
                c2 = points.get(0   );
                c3 = points.get(1   );

                // p1 and p2 are output parameters that are overwritten on every cornerTangents
                // call, so any value kept past the next call must be duplicated first.
                cornerTangents(c1, c2, c3, p1, p2);

                // Remember this point for end
                Point2D start = p1.duplicate();

                // Draw quadratic curve from this point and to the next
                tmpArray = dashedQuadraticWithState(p1.duplicate(), c2, p2.duplicate(), closed, dashLength, 100, dashState);
                // prev must be copied because the next cornerTangents call overwrites p2 before
                // prev is used as the start of the following straight edge.
                Point2D prev = p2.duplicate();
                pts.addAll(tmpArray);

                // Work from last started point to last completed curve
                for(int i=1; i<last; i++) {
                    c1 = points.get(i-1);
                    c2 = points.get(i  );
                    c3 = points.get(i+1);

                    cornerTangents(c1, c2, c3, p1, p2);

                    // Straight segment up to this corner
                    ArrayList<Point2D> curve = dashedLine(prev, p1.duplicate(), closed, dashLength, dashState);
                    pts.addAll(curve);
                    prev     = p2.duplicate();

                    // Rounded corner
                    tmpArray = dashedQuadraticWithState(p1.duplicate(), c2, p2.duplicate(), closed, dashLength, 100, dashState);
                    pts.addAll(tmpArray);
                }

                // Complete loop
                c1 = points.get(last-1);
                c2 = points.get(last  );
                c3 = points.get(0     );

                cornerTangents(c1, c2, c3, p1, p2);
                ArrayList<Point2D> curve = dashedLine(prev, p1.duplicate(), closed, dashLength, dashState);
                pts.addAll(curve);

                tmpArray = dashedQuadraticWithState(p1.duplicate(), c2, p2.duplicate(), closed, dashLength, 100, dashState);
                pts.addAll(tmpArray);

                // Closes the loop with the straight edge from the last corner's exit point back to
                // the tangent point saved as start.
                curve = dashedLine(p2.duplicate(), start, closed, dashLength, dashState);
                pts.addAll(curve);
            }
        }

        else {

            // Rounded corners at every point, wrapping around
            if (dashedLine) {
                // Each corner is rounded separately. The straight edge between two corners is the
                // gap from one curve's last point to the next curve's first point in the returned
                // list.
                int last = points.size() - 1;

                // Round the corner at the first point
                ArrayList<Point2D> curve = roundedCorner(points.get(last), points.get(0), points.get(1), closed, dashLength);
                pts.addAll(curve);

                // Repeat for each remaining point in polyline except the last
                for (int i=1; i<last; i++) {
                    Point2D c1 = points.get(i-1);
                    Point2D c2 = points.get(i  );
                    Point2D c3 = points.get(i+1);

                    curve = roundedCorner(c1, c2, c3, closed, dashLength);
                    pts.addAll(curve);
                }

                // Round the corner at the last point
                curve = roundedCorner(points.get(last-1), points.get(last), points.get(0), closed, dashLength);
                pts.addAll(curve);
            }

            // Clean straight corners
            else {
                // The returned list holds the caller's own Point2D objects, not copies, so later
                // changes to them show up in the result.
                for (Point2D p : points) pts.add(p);
            }
        }

        return pts;
    }

    /** Rounded corner at c2: a quadratic curve between the corner's tangent points. */
    public static ArrayList<Point2D> roundedCorner(
            Point2D c1, Point2D c2, Point2D c3,
            boolean dashedLine, float dashLength) {
        // s and e receive the tangent points. The corner is drawn as a quadratic with c2 as its
        // control point. Dashed corners start with a fresh phase, because no state is passed.
        // Undashed corners are flattened with a tolerance of 0.1.
        Point2D s = new Point2D();
        Point2D e = new Point2D();
        cornerTangents(c1, c2, c3, s, e);
        if (dashedLine) {
            return dashedQuadraticWithState(s, c2, e, dashedLine, dashLength, 100, null);
        }
        return quadToPoints(s.x, s.y, c2.x, c2.y, e.x, e.y, 0.1f);
    }

    /**
     * Computes the tangent points for rounding the corner at c2: p1 on
     * c1-c2 and p2 on c2-c3, both at the same distance from c2.
     * Returns that distance.
     */
    public static float cornerTangents(Point2D c1, Point2D c2, Point2D c3, Point2D p1, Point2D p2) {
        // Returns 0 and writes nothing only when both outputs are null.
        if (p1 == null && p2 == null) return 0;
        ArrayList<Point2D> points = new ArrayList<>();

        // Two lines defined by points
        float len1 = GeometryUtils.distance(c1, c2);
        float len2 = GeometryUtils.distance(c2, c3);

        // Calculated from the shorter of these lengths
        float len   = (len1 > len2) ? len2 : len1;
        // Uses a fifth of the shorter edge, or half of it when that fifth is 4 or less (edges up
        // to 20 units). Example: len1=100, len2=50 gives dist1=10, so p1 is 10 units before c2
        // (t=0.9 on c1-c2) and p2 is 10 units after c2 (t=0.2 on c2-c3). With a shorter edge of
        // 15, dist1 becomes 7.5, the midpoint of that edge.
        float dist1 = len/5f;
        if (!(dist1 > 4)) dist1 = len/2f;

        // Zero-length edges fall back to t=1 for p1 and t=0 for p2, so both points sit on c2
        // instead of dividing by zero.
        float ratio = (len2 > 0) ? dist1/len2 : 0;
        p1.setFrom(lerp((len1 > 0) ? 1-(dist1/len1) : 1, c1, c2));
        p2.setFrom(lerp(ratio         , c2, c3));

        return dist1;
    }

    /** Convert an SVG arc (endpoint-form) to a center-form arc. */
    public static void convertArc(
            Point2D start, Point2D end,
            Point2D radius, float rotate, boolean arc, boolean sweep,
            Point2D center, Point2D start_end_angle) {
        // rotate is in radians, because it goes straight to Math.cos and Math.sin. Results are
        // written into radius (possibly enlarged), center and start_end_angle (x is the start
        // angle, y is the signed sweep). All three must be writable.
        float rx = radius.x;
        float ry = radius.y;
        float x1 = (start.x - end.x)/2;
        float y1 = (start.y - end.y)/2;

        // Compute (x1', y1'): half the chord, rotated into the ellipse's axes
        float x1_  = (float) ( Math.cos(rotate)*x1 + Math.sin(rotate)*y1);
        float y1_  = (float) (-Math.sin(rotate)*x1 + Math.cos(rotate)*y1);

        float px2 = (rx*rx);
        float py2 = (ry*ry);
        float x1r = x1_*x1_;
        float y1r = y1_*y1_;

        // Scale the radii up when they are too small to reach both endpoints
        float lambda = x1r/px2 + y1r/py2;
        if (lambda > 1) {
            lambda = (float) Math.sqrt(lambda);
            rx *= lambda;
            ry *= lambda;
            px2 = (rx*rx);
            py2 = (ry*ry);
        }
        float den = y1r*px2 + x1r*py2;
        // max(0, …) keeps float rounding from producing a small negative under the square root
        // after the radii were scaled to fit exactly.
        float d   = (float) Math.sqrt(Math.max(0, (px2*py2 - den)/den));
        // There are two possible centers. The sign of d chooses between them, and it is flipped
        // when the large-arc flag equals the sweep flag.
        if (arc == sweep) d = -d;

        float cx_ = d*rx*y1_/ry;
        float cy_ = -d*ry*x1_/rx;
        float cx  = (float) (Math.cos(rotate)*cx_ - Math.sin(rotate)*cy_ + (start.x + end.x)/2.0);
        float cy  = (float) (Math.sin(rotate)*cx_ + Math.cos(rotate)*cy_ + (start.y + end.y)/2.0);

        // Vector 1
        float ux = (+x1_-cx_)/rx;
        float uy = (+y1_-cy_)/ry;

        // Vector 2
        float vx = (-x1_-cx_)/rx;
        float vy = (-y1_-cy_)/ry;

        // The start angle is measured from the ellipse's x-axis to the start point in the
        // ellipse's unit-circle space.
        float a1 = angleBetween(1, 0, ux, uy); // start angle
        float u  = angleBetween(ux, uy, vx, vy);
        u = (float) (u % (2*Math.PI));
        // Forces the sign of the sweep to match the sweep flag: negative when false, positive when
        // true. The value therefore stays within one full turn of the chosen direction.
        if (!sweep && u > 0) u -= (2 * Math.PI);
        else if (sweep && u < 0) u += (2 * Math.PI);

        radius.x= rx;
        radius.y= ry;
        center.x= cx;
        center.y= cy;
        start_end_angle.x= a1;
        start_end_angle.y= u;
    }

    /** Approximates the elliptical arc from theta1 to theta2 by one cubic Bezier. */
    public static List<Point2D> arcToCubics(Point2D p, float rx, float ry, float theta1, float theta2, float rotation) {
        // Start and end points on the ellipse
        Point2D c1 = ellipsePoint(p, rx, ry, rotation, theta1);
        // The handle length factor is k = sin(θ)·(sqrt(4+3tan²(θ/2))-1)/3. Control points are the
        // end points moved by k times the ellipse derivative at θ1 (forwards) and θ2 (backwards).
        // Example: a quarter turn gives tan(π/4)=1, so k=(sqrt(7)-1)/3≈0.549. The result is a
        // fixed-size list in the order start, control 1, control 2, end.
        Point2D c4 = ellipsePoint(p, rx, ry, rotation, theta2);
        float theta = theta2 - theta1;
        double t = Math.tan(theta / 2f);
        float k = (float) (Math.sin(theta) * (Math.sqrt(t * 3.0 * t + 4.0) - 1.0) / 3.0);
        Point2D p2 = ellipsePointReverse(rx, ry, rotation, theta1);
        Point2D e1 = Point2D.of(c1.x+p2.x*k, c1.y+p2.y*k);
        Point2D p3 = ellipsePointReverse(rx, ry, rotation, theta2);
        Point2D e2 = Point2D.of(c4.x-p3.x*k, c4.y-k*p3.y);
        List<Point2D> points = Arrays.asList(c1, e1, e2, c4);
        return points;
    }

    /**
     * Point at angle theta on an ellipse centered at p, with radii rx and ry rotated by rotation:
     * the rotation matrix applied to (rx·cosθ, ry·sinθ), plus p.
     */
    static Point2D ellipsePoint(Point2D p, float rx, float ry, float rotation, float theta) {
        double cosr = Math.cos(rotation);
        double sinr = Math.sin(rotation);
        float x = (float) (p.x + cosr * rx * Math.cos(theta) - sinr * ry * Math.sin(theta));
        float y = (float) (p.y + rx * sinr * Math.cos(theta) + ry * cosr * Math.sin(theta));
        return Point2D.of(x, y);
    }

    /** Tangent direction (derivative by theta) of the rotated ellipse. */
    static Point2D ellipsePointReverse(float rx, float ry, float rotation, float theta) {
        // The vector is not normalised. Its length depends on rx, ry and theta, and arcToCubics
        // scales it by k.
        double cosr = Math.cos(rotation);
        double sinr = Math.sin(rotation);
        float x = (float) (cosr * -rx * Math.sin(theta) - sinr * ry * Math.cos(theta));
        float y = (float) (-rx * sinr * Math.sin(theta) + ry * cosr * Math.cos(theta));
        return Point2D.of(x, y);
    }

    // ============================================================
    // FLATTENERS (Bezier → polyline)
    // ============================================================

    /**
     * Dashed quadratic-Bezier tessellator; {@code dashState} optionally
     * carries the travelled length and pen state across calls.
     */
    public static ArrayList<Point2D> dashedQuadraticWithState(
            Point2D c1, Point2D c2, Point2D c3,
            boolean dashedLine, float dashLength, float slope,
            DashState dashState) {
        // This is the dashed tessellator that dashedContour and roundedCorner use. Passing the
        // same DashState to consecutive calls continues the pattern.
        ArrayList<Point2D> pts = new ArrayList<>();

        if (dashedLine) {
            float total    = 0;
            float sum      = 0;
            boolean onDash = false;
            if (dashState != null) {
                sum    = dashState.consumed;
                onDash = dashState.onDash;
            }
            // The control-polygon length is at least the curve length, so this step advances the
            // curve at most about one unit per sample. Example: c1(0,0), c2(30,0), c3(30,40) gives
            // a polygon of 70 and inc=1/70.
            float inc = 1f / (GeometryUtils.distance(c1, c2)+ GeometryUtils.distance(c2, c3));
            float off = (sum > 0) ? dashLength -(sum%dashLength) : 0;
            // When more than one unit of an earlier dash remains and the pen is down, c1 is
            // emitted first so that dash continues onto this curve.
            if (onDash && off > 1) pts.add(c1.duplicate());
            Point2D last = c1;
            boolean add  = true;
            for (float t=inc; t<=1; t+=inc) {
                Point2D p = quadraticPoint(t, c1, c2, c3);
                float d = GeometryUtils.distance(p, last);
                sum  += d;
                total+= d;
                // sum starts from the carried length, so the parity continues the pattern from
                // previous segments instead of restarting at this curve.
                int i = (int) Math.floor(sum/dashLength) % 2;
                // While the remainder off of the inherited dash has not yet been travelled,
                // nothing is emitted. add is kept in step with the parity, so the first emission
                // comes at the next real dash boundary. Remainders of one unit or less are
                // ignored.
                if (off > 1 && (total<off)) {
                    // Still finishing the previous dash: only track the pen state
                    add = (i != 0);
                    last= p;
                    continue;
                }
                if (i != 0) {
                    if (!add) { pts.add(p); onDash = !onDash; add = true; }
                }
                else {
                    if (add)  { pts.add(p); onDash = !onDash; add = false; }
                }
                last = p;
            }
            if (onDash) pts.add(c3.duplicate());
            if (dashState != null) {
                // Stores the summed sample distance, which includes the starting value. The next
                // segment's off and parity continue from the exact end of this curve.
                dashState.consumed = sum;
                dashState.onDash   = onDash;
            }
        }

        // Not a dashed line — still makes more discrete pieces to fill space
        else {
            // slope is a sample count here, as in dashedCubic. c1 and c3 are added explicitly, so
            // both endpoints appear even if stepping misses t=1.
            float inc = 1f / slope;
            pts.add(c1.duplicate());
            for (float t=inc; t<=1; t+=inc) {
                Point2D p = quadraticPoint(t, c1, c2, c3);
                pts.add(p);
            }
            pts.add(c3.duplicate());
        }

        return pts;
    }

    /**
     * Splits the cubic at t=0.5 with midpoint (de Casteljau) averaging. It recurses into both
     * halves until the control points lie close to the chord. dd1 and dd2 are each control point's
     * distance from the chord times the chord length. The test therefore reduces to (d1+d2)² ≤
     * flatness, so flatness is a squared tolerance: 0.1 allows about 0.32 units in total. Only
     * each flat piece's midpoint is appended, and the left half recurses first, so points come out
     * in order. A zero-length chord passes at once and adds a single midpoint.
     */
    public static void subdivideCubic(
            List<Point2D> list,
            float x1, float y1, float cx1, float cy1,
            float cx2, float cy2, float x2, float y2, float flatness) {

        float x1_cx1_mid = (x1 + cx1) * 0.5f;
        float y1_cy1_mid = (y1 + cy1) * 0.5f;
        float cx1_cx2_mid = (cx1 + cx2) * 0.5f;
        float cy1_cy2_mid = (cy1 + cy2) * 0.5f;
        float cx2_x2_mid = (cx2 + x2) * 0.5f;
        float cy2_y2_mid = (cy2 + y2) * 0.5f;
        float mid1_x = (x1_cx1_mid + cx1_cx2_mid) * 0.5f;
        float mid1_y = (y1_cy1_mid + cy1_cy2_mid) * 0.5f;
        float mid2_x = (cx2_x2_mid + cx1_cx2_mid) * 0.5f;
        float mid2_y = (cy2_y2_mid + cy1_cy2_mid) * 0.5f;
        float midpt_x = (mid1_x + mid2_x) * 0.5f;
        float midpt_y = (mid1_y + mid2_y) * 0.5f;
        float dx = x2 - x1; float dy = y2 - y1;
        float dd1= Math.abs(((cx1 - x2) * dy - (cy1 - y2) * dx));
        float dd2= Math.abs(((cx2 - x2) * dy - (cy2 - y2) * dx));
        if ((dd1 + dd2) * (dd1 + dd2) <= flatness * (dx * dx + dy * dy)) {
            list.add(new Point2D(midpt_x, midpt_y));
            return;
        }
        subdivideCubic(list, x1, y1,
            x1_cx1_mid,   y1_cy1_mid,
            mid1_x,       mid1_y,
            midpt_x,      midpt_y,
            flatness);
        subdivideCubic(list, midpt_x, midpt_y,
            mid2_x,       mid2_y,
            cx2_x2_mid,   cy2_y2_mid,
            x2, y2, flatness);
    }

    /** Flatten a cubic-Bezier path to a polyline (de Casteljau). */
    public static ArrayList<Point2D> cubicToPoints(
            float x1, float y1, float cx1, float cy1,
            float cx2, float cy2, float x2, float y2, float flatness) {
        // The recursion appends only interior midpoints, so the two endpoints are added here to
        // bracket them.
        ArrayList<Point2D> points = new ArrayList<>();
        points.add(new Point2D(x1, y1));
        subdivideCubic(points, x1, y1, cx1, cy1, cx2, cy2, x2, y2, flatness);
        points.add(new Point2D(x2, y2));
        return points;
    }

    /**
     * Quadratic counterpart of subdivideCubic. It halves at t=0.5 until the control point's
     * distance from the chord, squared, is at most flatness, then appends only that piece's curve
     * midpoint. Example: flatness 0.1 accepts a control point about 0.32 units off the chord. A
     * zero-length chord stops immediately.
     */
    public static void subdivideQuad(
            List<Point2D> list,
            float x1, float y1, float cx1, float cy1,
            float x2, float y2, float flatness) {

        float x1_cx1_mid = (x1 + cx1) * 0.5f;
        float y1_cy1_mid = (y1 + cy1) * 0.5f;
        float cx1_x2_mid = (cx1 + x2) * 0.5f;
        float cy1_y2_mid = (cy1 + y2) * 0.5f;
        float midpt_x = (x1_cx1_mid + cx1_x2_mid) * 0.5f;
        float midpt_y = (y1_cy1_mid + cy1_y2_mid) * 0.5f;
        float dx = x2 - x1; float dy = y2 - y1;
        float dd = Math.abs(((cx1 - x2) * dy - (cy1 - y2) * dx));
        if (dd * dd <= flatness * (dx * dx + dy * dy)) {
            list.add(new Point2D(midpt_x, midpt_y));
            return;
        }
        subdivideQuad(list, x1, y1, x1_cx1_mid, y1_cy1_mid, midpt_x, midpt_y, flatness);
        subdivideQuad(list, midpt_x, midpt_y, cx1_x2_mid, cy1_y2_mid, x2, y2, flatness);
    }

    /** Flatten a quadratic-Bezier path to a polyline (de Casteljau). */
    public static ArrayList<Point2D> quadToPoints(
            float x1, float y1, float cx1, float cy1,
            float x2, float y2, float flatness) {
        // Start point, then ordered interior midpoints from subdivideQuad, then end point.
        // roundedCorner uses this with a flatness of 0.1 for undashed corners.
        ArrayList<Point2D> points = new ArrayList<>();
        points.add(new Point2D(x1, y1));
        subdivideQuad(points, x1, y1, cx1, cy1, x2, y2, flatness);
        points.add(new Point2D(x2, y2));
        return points;
    }

}
