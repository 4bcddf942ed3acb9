/*
 * Static helpers for Bézier paths stored as Point2D lists, where three points make a quadratic and
 * four make a cubic. They evaluate a point at t, sample a path into many points through
 * PathGeometry, cut it at quarter steps and move control points so the curve follows a drag. The
 * list size picks the branch. For other sizes, smoothCurve and interpolateCurve return an empty
 * list, midpoint returns null and clampControlPoints changes nothing. adjustMiddle, adjustSegment
 * and clampControlPoints alter the passed points in place.
 */
package app.curve;

import app.shape2.GeometryUtils;
import app.shape2.Point2D;
import app.shape2.PolylineShape;
import app.draw.connector.PathGeometry;

import java.util.ArrayList;

public class CurveMath extends PolylineShape {

	/**
	 * Cubic at t from the first four points, with weights (1-t)^3, 3(1-t)^2t, 3(1-t)t^2 and t^3.
	 * At t = 0.5 these are 1/8, 3/8, 3/8 and 1/8, so (0,0), (0,8), (8,8), (8,0) give (4,6).
	 */
	public static Point2D cubicAt(ArrayList<Point2D> points, float t) {
		Point2D p = new Point2D(0, 0);
		float t2 = t * t;
		float t3 = t2 * t;
		float mt = 1f - t;
		float mt2 = mt * mt;
		float mt3 = mt2 * mt;

		p.x = mt3 * points.get(0).x + 3 * mt2 * t * points.get(1).x + 3 * mt
				* t2 * points.get(2).x + t3 * points.get(3).x;
		p.y = mt3 * points.get(0).y + 3 * mt2 * t * points.get(1).y + 3 * mt
				* t2 * points.get(2).y + t3 * points.get(3).y;

		return p;
	}

	public static Point2D quadraticPoint(ArrayList<Point2D> points, float t) {
		return quadraticAt(points.get(0), points.get(1), points.get(2), t);
	}

	public static ArrayList<Point2D> smoothCurve(ArrayList<Point2D> path1) {
		ArrayList<Point2D> smooth = new ArrayList<Point2D>();
		if (path1.size() == 4) {
			// The count is half the path length rounded down. The two branches cast at different
			// points but agree for non-negative lengths: 9.8 gives 4 either way.
			int num = (int) GeometryUtils.pathLength(path1) / 2;
			smooth = PathGeometry
					.dashedCubic(path1.get(0), path1.get(1), path1.get(2),
							path1.get(3), true, 7, num);
		} else if (path1.size() == 3) {
			int num = (int) (GeometryUtils.pathLength(path1) / 2);
			smooth = PathGeometry.dashedQuadratic(path1.get(0), path1.get(1),
					path1.get(2), true, 7, num);
		}

		return smooth;
	}

	public static ArrayList<Point2D> interpolateCurve(ArrayList<Point2D> path1) {
		ArrayList<Point2D> smooth = new ArrayList<Point2D>();
		if (path1.size() == 4) {
			smooth = PathGeometry.cubicToPoints(path1.get(0).x,
					path1.get(0).y, path1.get(1).x, path1.get(1).y,
					path1.get(2).x, path1.get(2).y, path1.get(3).x,
					path1.get(3).y, 0.2f);
		} else if (path1.size() == 3) {
			smooth = PathGeometry.quadToPoints(path1.get(0).x, path1.get(0).y,
					path1.get(1).x, path1.get(1).y, path1.get(2).x,
					path1.get(2).y, 0.1f);
		}

		return smooth;
	}

	/**
	 * Returns the two ends through Point2D.copyOf plus the curve at t = 0.25, 0.5 and 0.75. Any
	 * size other than four is read as a quadratic from the first, second and last points, so a
	 * two-point list uses its end as the control and an empty list throws.
	 */
	public static ArrayList<Point2D> subdivideCurve(ArrayList<Point2D> original) {
		Point2D start = original.get(0);
		Point2D control = original.get(1);
		Point2D end = original.get(original.size() - 1);

		Point2D p25 = null;
		Point2D p50 = null;
		Point2D p75 = null;
		if (original.size() == 4) {
			p25 = cubicAt(original, 0.25f);
			p50 = cubicAt(original, 0.5f);
			p75 = cubicAt(original, 0.75f);
		} else {
			p25 = quadraticAt(start, control, end, 0.25f);
			p50 = quadraticAt(start, control, end, 0.5f);
			p75 = quadraticAt(start, control, end, 0.75f);
		}

		ArrayList<Point2D> subdivided = new ArrayList<Point2D>();
		subdivided.add(Point2D.copyOf(start));
		subdivided.add(p25);
		subdivided.add(p50);
		subdivided.add(p75);
		subdivided.add(Point2D.copyOf(end));

		return subdivided;
	}

	public static Point2D midpoint(ArrayList<Point2D> points) {
		Point2D mid = null;
		if (points.size() == 4) {
			mid = cubicAt(points, 0.5f);
		} else if (points.size() == 3) {
			mid = quadraticPoint(points, 0.5f);
		}
		return mid;
	}

	/**
	 * Quadratic at t with weights (1-t)^2, 2(1-t)t and t^2. Start (0,0), control (10,20) and end
	 * (20,0) at t = 0.5 give (10,10).
	 */
	public static Point2D quadraticAt(Point2D start, Point2D control,
			Point2D end, float t) {
		Point2D p = new Point2D(0, 0);
		float t2 = t * t;
		float mt = 1f - t;
		float mt2 = mt * mt;

		p.x = mt2 * start.x + 2 * mt * t * control.x + t2 * end.x;
		p.y = mt2 * start.y + 2 * mt * t * control.y + t2 * end.y;

		return p;
	}

	/**
	 * Returns null unless points has exactly four entries. Otherwise each result is end1 or end2
	 * minus weighted list points, built as new objects.
	 */
	public static Point2D[] controlPoints(ArrayList<Point2D> points,
			Point2D end1, Point2D end2) {
		Point2D control1 = null;
		Point2D control2 = null;
		if (points.size() == 4) {
			float w0 = 0.0f;
			float w3 = 0.0f;
			float w1 = 0.0f;
			float w2 = 0.0f;
			float control1X = end1.x - w0 * points.get(0).x - w2 * points.get(2).x
					- w3 * points.get(3).x;
			float control1Y = end1.y - w0 * points.get(0).y - w2 * points.get(2).y
					- w3 * points.get(3).y;
			float control2X = end2.x - w3 * points.get(3).x - w1 * points.get(1).x
					- w0 * points.get(0).x;
			float control2Y = end2.y - w3 * points.get(3).y - w1 * points.get(1).y
					- w0 * points.get(0).y;
			control1 = new Point2D(control1X, control1Y);
			control2 = new Point2D(control2X, control2Y);
		} else {
			return null;
		}

		return new Point2D[] { control1, control2 };

	}

	/**
	 * Creates a bezier curve for 4 points.
	 */
	public static ArrayList<Point2D> bezierFromPoints(
			Point2D pointA, Point2D pointB, Point2D pointC, Point2D pointD) {

		Point2D cp_before, cp_after; // control points

		cp_before = new Point2D();
		cp_after = new Point2D();

		// Each control point is a fixed weighted mix of all four inputs, with the weights mirrored
		// between cp_before and cp_after. pointA and pointD enter the result list as the same
		// objects.
		cp_before.x = (float) ((-0.889 * pointC.x) + (2.667 * pointB.x)
				- (1.11 * pointA.x) + (0.333 * pointD.x));
		cp_before.y = (float) ((-0.889 * pointC.y) + (2.667 * pointB.y)
				- (1.11 * pointA.y) + (0.333 * pointD.y));

		cp_after.x = (float) ((-0.889 * pointB.x) + (2.667 * pointC.x)
				- (1.11 * pointD.x) + (0.333 * pointA.x));
		cp_after.y = (float) ((-0.889 * pointB.y) + (2.667 * pointC.y)
				- (1.11 * pointD.y) + (0.333 * pointA.y));

		ArrayList<Point2D> points = new ArrayList<Point2D>();
		points.add(pointA);
		points.add(cp_before);
		points.add(cp_after);
		points.add(pointD);

		return points;
	}

	public static ArrayList<Point2D> adjustMiddle(ArrayList<Point2D> path1,
			float dx, float dy) {
		// Needs at least three points and rewrites path1's second point. The returned list holds
		// the same three objects.
		Point2D start = path1.get(0);
		// The shifted control is treated as the wanted curve midpoint. With start (0,0), end
		// (20,0) and control (10,10) and no shift, the control becomes (10,20), and that quadratic
		// passes (10,10) at t = 0.5.
		Point2D center = path1.get(1);
		Point2D end = path1.get(2);
		// Moves the existing control point in place
		center.x = (float) ((center.x + dx) * 2f - 0.5 * start.x - 0.5 * end.x);
		center.y = (float) ((center.y + dy) * 2f - 0.5 * start.y - 0.5 * end.y);

		ArrayList<Point2D> points = new ArrayList<Point2D>();
		points.add(start);
		points.add(center);
		points.add(end);
		return points;
	}

	public enum Quarter {
		ONE_FOURTH, THREE_FOURTH
	}

	public static ArrayList<Point2D> adjustSegment(ArrayList<Point2D> pathOld,
			Quarter quarter, float dx, float dy) {
		// THREE_FOURTH swaps the parameters so that pA is always the point at the dragged quarter.
		float t1 = 0.25f;
		float t2 = 0.75f;
		if (quarter == Quarter.THREE_FOURTH) {
			t1 = 0.75f;
			t2 = 0.25f;
		}

		// Needs four points. pA is taken before any change, and the returned list reuses pathOld's
		// four objects.
		Point2D start = pathOld.get(0);
		Point2D control1 = pathOld.get(1);
		Point2D control2 = pathOld.get(2);
		Point2D end = pathOld.get(3);
		Point2D pA = cubicAt(pathOld, t1);
		Point2D pB = cubicAt(pathOld, t2);

		// The control point nearest the dragged quarter is moved in place
		if (quarter == Quarter.THREE_FOURTH) {
			// Solves for control2 from the other three points so that the curve at t = 0.75 lands
			// on pA shifted by (dx, dy), within the rounding of the constants.
			control2.x = (float) ((pA.x + dx) * 2.37 - 0.037 * start.x
					- 0.333 * control1.x - end.x);
			control2.y = (float) ((pA.y + dy) * 2.37 - 0.037 * start.y
					- 0.333 * control1.y - end.y);

		} else {
			control1.x = (float) ((pA.x + dx) * 2.37 - 0.037 * end.x
					- 0.333 * control2.x - start.x);
			control1.y = (float) ((pA.y + dy) * 2.37 - 0.037 * end.y
					- 0.333 * control2.y - start.y);

		}

		ArrayList<Point2D> points = new ArrayList<Point2D>();
		points.add(start);
		points.add(control1);
		points.add(control2);
		points.add(end);

		return points;
	}

	/**
	 * Gives the control point that makes a quadratic pass through center at t = 0.5. Start (0,0),
	 * center (10,10) and end (20,0) give (10,20).
	 */
	public static Point2D smoothPoint(Point2D start, Point2D center, Point2D end) {
		float x = 2 * center.x - 0.5f * start.x - 0.5f * end.x;
		float y = 2 * center.y - 0.5f * start.y - 0.5f * end.y;
		return new Point2D(x, y);
	}

	/**
	 * For four-point polylines, shifts control1 on an axis only if p25 may move that way, and
	 * control2 only if p75 may. Each axis is tested separately against the span between start and
	 * end, with both quarter points computed before any shift. Other sizes change nothing, though
	 * an empty list still throws.
	 */
	public static void clampControlPoints(PolylineShape polyline, float dx,
			float dy) {
		int n = polyline.getPoints().size();
		Point2D start = polyline.getPoints().get(0);
		Point2D end = polyline.getPoints().get(n - 1);

		if (polyline.getPoints().size() == 4) {
			Point2D p25 = cubicAt(polyline.getPoints(), 0.25f);
			Point2D p75 = cubicAt(polyline.getPoints(), 0.75f);

			Point2D control1 = polyline.getPoints().get(1);
			Point2D control2 = polyline.getPoints().get(2);

			if (start.x < end.x) {
				if (isWithin(start.x, end.x, p25.x, dx)) {
					control1.setX(control1.x + dx);
				}
				if (isWithin(start.x, end.x, p75.x, dx)) {
					control2.setX(control2.x + dx);
				}
			} else {
				if (isWithin(end.x, start.x, p25.x, dx)) {
					control1.setX(control1.x + dx);
				}
				if (isWithin(end.x, start.x, p75.x, dx)) {
					control2.setX(control2.x + dx);
				}
			}
			if (start.y < end.y) {
				if (isWithin(start.y, end.y, p25.y, dy)) {
					control1.setY(control1.y + dy);
				}
				if (isWithin(start.y, end.y, p75.y, dy)) {
					control2.setY(control2.y + dy);
				}
			} else {
				if (isWithin(end.y, start.y, p25.y, dy)) {
					control1.setY(control1.y + dy);
				}
				if (isWithin(end.y, start.y, p75.y, dy)) {
					control2.setY(control2.y + dy);
				}

			}
		}
	}

	/**
	 * True when x + dx stays inside [start, end], or when it lies outside but dx points back
	 * toward the range. With start 0, end 100 and x -5, dx 3 gives true and dx -3 gives false.
	 */
	public static boolean isWithin(float start, float end, float x, float dx) {
		if (x + dx < start) {
			return x + dx > x;
		}
		if (x + dx > end) {

			return x + dx < x;
		}

		return true;
	}
}
