/*
 * Turns one freehand stroke into a recognised Shape. getShape resamples the raw points to an even
 * spacing, findCorners picks corner points and prunes weak ones, and classify branches on the
 * corner count to build a line, arrow, elbow, zigzag, triangle, quadrilateral, round or other
 * closed outline. The helpers share instance fields rather than passing data: points holds the
 * resampled stroke, corners the corners, minPoint and maxPoint the bounding box, length the corner
 * path length, and stroke and result the drawable and Shape being built. Nothing clears these
 * fields, so a second getShape call on one instance builds on the lists and length left by the
 * first.
 */
package app.gesture.shape;

import app.connector.PolygonShape;
import app.connector.SmartCircle;
import app.connector.SmartTriangle;
import app.shape2.ArrowGridLine;
import app.shape2.EllipseShape;
import app.shape2.GeometryUtils;
import app.shape2.GeometryUtils.LineOrientation;
import app.shape2.Point2D;
import app.shape2.PolylineShape;
import app.shape2.ShapeType;
import app.shapes.Corner;
import app.shapes.SelectionState;
import app.shapes.SnapMode;
import app.shapes.Shape;
import app.shapes.Shape.StrokeDirection;
import app.shapes.Shape.StrokeKind;
import app.shapes.ShapeWrapper;
import app.shapes2.HexShape;
import app.shapes2.RectShape;

import java.util.ArrayList;

/**
 * Wraps the stroke handed to the superclass; getShape is the override that produces the recognised
 * Shape.
 */
public class StrokeDetector extends ShapeWrapper {

	/**
	 * Corners on the resampled stroke in stroke order; findCorners fills and prunes it, and
	 * buildQuad and classifyClosed may remove the last entry before building.
	 */
	private ArrayList<Corner> corners = new ArrayList<Corner>();
	/**
	 * Drawable built by the latest classifier branch; each new Shape takes the value this field
	 * holds at that moment, so a branch that does not assign it passes on the earlier value.
	 */
	private app.shape2.Shape stroke = null;
	/**
	 * Set to SelectionState.COLOR by most of the zigzag branches in classify.
	 */
	private SelectionState colorMode = null;
	/**
	 * Category recorded by the matched branch, such as LINE, TRIANGLE, ZIGZAG or ROUND; branches
	 * that do not set it leave NONE or an earlier value.
	 */
	private ShapeType shapeType = ShapeType.NONE;
	/**
	 * SHAPE makes the round branches build an EllipseShape from the bounding box and SMART a
	 * SmartCircle through pickShape; with any other value those branches leave stroke as it was.
	 */
	private SnapMode mode = SnapMode.SHAPE;
	/**
	 * Multiplies the pixel thresholds: 20 for the minimum line and path length, 30 for the
	 * end-hook tolerance, 60 for Z strokes and goal posts.
	 */
	private float scale = 1.0f;
	/**
	 * Bounding box of the raw stroke, set by computeExtent; the classifiers derive width, height
	 * and the centre origin from it.
	 */
	private Point2D maxPoint = new Point2D();
	private Point2D minPoint = new Point2D();
	/**
	 * Path length through the corners: the spans between consecutive corners plus the leg from the
	 * last corner to the final resampled point. getShape rejects paths under 20 * scale,
	 * buildTriangle under 75, buildQuad and classifyClosed under 100.
	 */
	private double length = 0.0;
	/**
	 * Output of classify; left null when no branch matches or a builder rejects a short path.
	 */
	Shape result = null;
	/**
	 * Resampled stroke filled by resamplePoints; the position of every Corner indexes this list.
	 */
	private ArrayList<Point2D> points;

	/**
	 * Keeps the snapping mode and scale; the stroke itself goes to the superclass.
	 */
	public StrokeDetector(PolylineShape library, SnapMode mode, float scale) {
		super(library);
		this.mode = mode;
		this.scale = scale;
		points = new ArrayList<Point2D>();
	}

	/**
	 * Needs a non-null result with a non-null origin. For 101 points, start becomes point 50, end
	 * point 25 and control point 75, overwriting any start a classifier set. padding and margin
	 * take the box width and height and origin its centre: a box from x 10 to 210 gives padding
	 * 200 and origin.x 110.
	 */
	private void fillResultBox() {
		int center = points.size() / 2;
		result.start = points.get(center);
		result.end = points.get((int) (points.size() * 0.25));
		result.control = points.get((int) (points.size() * 0.75));
		result.padding = maxPoint.x - minPoint.x;
		result.margin = maxPoint.y - minPoint.y;
		result.origin.x = minPoint.x + result.padding / 2.0f;
		result.origin.y = minPoint.y + result.margin / 2.0f;
	}

	/**
	 * For each index from 3 to size - 4 the chord to the points three steps either side is
	 * measured; a chord shorter than average means the path bent there. The first and last three
	 * entries stay 0, below any positive average: the leading zeros open a run that always ends at
	 * a corner at position 0, while a run still open at the end adds no corner, which is why the
	 * last resampled point later stands in for a final corner.
	 */
	private void findCorners() {
		int size = points.size();
		double[] distances = new double[size];
		double total = 0;

		for (int w = 3; w < size - 3; w++) {
			distances[w] = app.shape2.GeometryUtils.distance(points.get(w - 3), points.get(w + 3));
			total += distances[w];
		}
		// resamplePoints returned true, so size is above 6 and the divisor is at least 1.
		double average = total / (size - 6);
		int index = 0;
		double minimum = -1;

		StringBuilder sb = new StringBuilder();
		// each run of spans below the average yields one corner at its smallest span
		for (int w = 0; w < distances.length; w++) {
			double d = distances[w];

			// Example: with an average of 6, spans 9, 4, 3, 8 close any open run at 9, open a run
			// at 4, move it to 3 and close it at 8, adding one corner at the index of 3; a later
			// span equal to the run minimum keeps the earlier index.
			if (d < average) {
				if (minimum == -1) {
					minimum = d;
				} else if (minimum > d) {
					minimum = d;
				} else {
					continue;
				}
				index = w;
			} else {
				if (minimum > -1) {
					Corner corner = new Corner(index, points.get(index));
					corners.add(corner);
				}
				minimum = -1;
			}
		}


		ArrayList<Double> arrayAngle = new ArrayList<Double>();
		int cornerSize = corners.size();
		// The sum starts at the first corner, not the first point: corners at 0, 40 and 70 of 100
		// points add the spans 0 to 40, 40 to 70 and 70 to 99.
		if (corners.size() > 0) {
			if (corners.size() > 1) {
				for (int i = 0; i < cornerSize - 1; i++) {
					length += app.shape2.GeometryUtils.distance(corners.get(i).point, corners.get(i + 1).point);
				}
			}
			length += app.shape2.GeometryUtils.distance(corners.get(corners.size() - 1).point, points.get(size - 1));
		}

		if (corners.size() > 1) {

			int i = 0;
			// Each corner is judged between the previous corner, wrapping to the last corner for
			// index 0, and the next corner, or the final resampled point for the last one. After a
			// removal i is not advanced, so the corner that moves into slot i is checked next
			// against the shorter list.
			while (i < corners.size()) {

				Corner c1;
				// first
				if (i <= 0) {
					c1 = corners.get(corners.size() - 1);
				} else {
					c1 = corners.get(i - 1);
				}

				Corner c2 = corners.get(i);

				Corner c3;
				// last
				if (i <= corners.size() - 2) {
					c3 = corners.get(i + 1);
				} else {
					int lastPoint = points.size() - 1;
					c3 = new Corner(lastPoint, points.get(lastPoint));
				}


				// This local length shadows the field, which the test below reads as this.length.
				double length = app.shape2.GeometryUtils.distance(c1.point, c3.point);
				double length1 = app.shape2.GeometryUtils.distance(c1.point, c2.point);
				double length2 = app.shape2.GeometryUtils.distance(c2.point, c3.point);
				// The angle is stored on the corner before the test; classify later sums these
				// stored angles.
				double angle = c2.angle = app.shape2.GeometryUtils.angleAt(c1.point, c2.point, c3.point);

				// a corner on a nearly straight run is kept only if the run is long,
				// both legs are balanced and the bend is sharp enough
				if (length / (length1 + length2) > 0.95) {
					// Example: legs of 10 and 40 give 10 / 40 = 0.25, under 0.3, so a corner on a
					// run straighter than 0.95 is dropped whatever its angle.
					if (!(length / this.length > 0.3) || !(length1 / length2 > 0.3)
							|| !(length2 / length1 > 0.3) || !(angle < 2.7)) {
						corners.remove(i);
						continue;
					}
				}
				i++;
			}
		}

	}

	/**
	 * Applies the curvature measure of angleAt to the whole stroke at its middle index and reports
	 * whether it exceeds 0.22; for 101 points it compares ends 0 and 100 with inner points 30 and
	 * 70 around point 50.
	 */
	private boolean hasBend() {
		double extent = 0.0;
		int P1 = 0;
		int lastPoint = points.size() - 1;
		int middle = (P1 + lastPoint) / 2;
		extent += angleAt(P1, middle, lastPoint);
		return (extent > 0.22);
	}

	/**
	 * Reads corners 0 to 3 as the vertices in stroke order, the edge from 3 back to 0 closing the
	 * shape, so at least four corners are needed. Returning null under a length of 100 leaves the
	 * caller's result null and getShape returns null.
	 */
	private Shape buildQuad(ArrayList<Corner> corners) {
		int size = corners.size();
		Point2D p1 = corners.get(0).point;
		Point2D p2 = corners.get(size - 1).point;

		if (length < 100) 
			return null;
		// First and last corners within a tenth of length count as one vertex, so the last is
		// removed and three corners go to buildTriangle, unless the first edge is Vertical.
		// Example: corners 8 apart on a length of 200 give 0.04.
		if ((app.shape2.GeometryUtils.distance(p1, p2)) / length < 0.1
				&& app.shape2.GeometryUtils.orientation(corners.get(0).point,
						corners.get(1).point) != app.shape2.GeometryUtils.LineOrientation.Vertical) {
			corners.remove(size-1);
			return buildTriangle(corners);
		}

		// origin is the bounding box centre; snapCenterToGrid receives it with the box size before
		// any shape is placed there.
		float width = maxPoint.getX() - minPoint.getX();
		float height = maxPoint.getY() - minPoint.getY();
		float pad = width / 2;
		float margin = height / 2;
		Point2D origin = new Point2D(minPoint.getX() + pad, minPoint.getY() + margin);

		// is this a circle?
		if (isCircular(corners)) {
			ArrowGridLine.snapCenterToGrid(origin, width, height);
			if (mode == SnapMode.SHAPE) {
				stroke = new EllipseShape(origin, pad, margin);
			} else if (mode == SnapMode.SMART) {
				stroke =  pickShape(origin, width, height);
			}

			shapeType = ShapeType.ROUND;
			return new Shape(StrokeKind.Shape, stroke, corners);
		}

		// Compass direction of each edge, including the closing edge from corner 3 to corner 0.
		app.shape2.GeometryUtils.CompassDirection c1 = app.shape2.GeometryUtils.compassDirection(corners.get(0).point, corners.get(1).point);
		app.shape2.GeometryUtils.CompassDirection c2 = app.shape2.GeometryUtils.compassDirection(corners.get(1).point, corners.get(2).point);
		app.shape2.GeometryUtils.CompassDirection c3 = app.shape2.GeometryUtils.compassDirection(corners.get(2).point, corners.get(3).point);
		app.shape2.GeometryUtils.CompassDirection c4 = app.shape2.GeometryUtils.compassDirection(corners.get(3).point, corners.get(0).point);

		ArrayList<Point2D> points = new ArrayList<Point2D>();
		for (Corner corner : corners) {
			points.add(corner.point);
		}
		ArrowGridLine.snapCenterToGrid(origin, width, height);

		int horizontal = 0;
		int diagonal = 0;
		int otherDiagonal = 0;
		ArrayList<app.shape2.GeometryUtils.CompassDirection> directionList = new ArrayList<app.shape2.GeometryUtils.CompassDirection>(3);
		directionList.add(c1);
		directionList.add(c2);
		directionList.add(c3);
		directionList.add(c4);

		// Example: edges E, SW, W, NE give horizontal 2 and diagonal 2, so FPARALLELOGRAM; NE, SE,
		// SW, NW give four diagonals, so SDIAMOND; E, S, W, N give horizontal 2 only, so the plain
		// PolygonShape.
		for (app.shape2.GeometryUtils.CompassDirection direction : directionList) {
			if (direction.equals(app.shape2.GeometryUtils.CompassDirection.N) || direction.equals(app.shape2.GeometryUtils.CompassDirection.S)) {
				// vertical edges are not counted
				continue;
			}
			if (direction.equals(app.shape2.GeometryUtils.CompassDirection.E) || direction.equals(app.shape2.GeometryUtils.CompassDirection.W)) {
				horizontal++;
			} else if (direction.equals(app.shape2.GeometryUtils.CompassDirection.SW) || direction.equals(app.shape2.GeometryUtils.CompassDirection.NE)) {
				diagonal++;
			} else {
				otherDiagonal++;
			}
		}

		if (diagonal + otherDiagonal >= 3) {
			stroke = new PolygonShape(origin, ShapeType.SDIAMOND);
			return new Shape(StrokeKind.Shape, stroke, corners);
		} else if (horizontal == 2 && diagonal == 2) {
			stroke = new PolygonShape(origin, ShapeType.FPARALLELOGRAM);
			return new Shape(StrokeKind.Shape, stroke, corners);
		} else if (horizontal == 2 && otherDiagonal == 2) {
			stroke = new PolygonShape(origin, ShapeType.BPARALLELOGRAM);
			return new Shape(StrokeKind.Shape, stroke, corners);
		} else {
			stroke = new PolygonShape(origin);
			return new Shape(StrokeKind.Shape, stroke, corners);
		}
	}

	/**
	 * Scans the raw stroke, not the resampled one, stores its box in minPoint and maxPoint and
	 * returns the box diagonal: a stroke spanning 300 by 400 returns 500. getShape ensures at
	 * least two points, so the infinities are always replaced.
	 */
	private double computeExtent() {
		float minX = Float.POSITIVE_INFINITY;
		float minY = Float.POSITIVE_INFINITY;
		float maxX = Float.NEGATIVE_INFINITY;
		float maxY = Float.NEGATIVE_INFINITY;
		for (Point2D point : library.getPoints()) {
			if (point.getX() < minX)
				minX = point.getX();
			if (point.getY() < minY)
				minY = point.getY();
			if (point.getX() > maxX)
				maxX = point.getX();
			if (point.getY() > maxY)
				maxY = point.getY();
		}
		minPoint = new Point2D(minX, minY);
		maxPoint = new Point2D(maxX, maxY);
		return app.shape2.GeometryUtils.distance(new Point2D(maxX, maxY), new Point2D(minX, minY));
	}

	/**
	 * Returns false when the ends nearly meet relative to the path length, which classify reads as
	 * a closed stroke. Example: a path of 400 with ends 50 apart gives 0.125, under 0.18, so
	 * false; ends 100 apart give 0.25 and true.
	 */
	private boolean isIrregular() {
		double connectionLength = app.shape2.GeometryUtils.distance(points.get(0), points.get(points.size() - 1));
		double pathLength = 0;
		for (int w = 0; w < points.size() - 1; w++) {
			pathLength += app.shape2.GeometryUtils.distance(points.get(w), points.get(w + 1));
		}
		
		return !(connectionLength / pathLength < 0.18);
	}
	
	/**
	 * Rebuilds points with one point every hundredth of the box diagonal along the path, starting
	 * from a copy of the first raw point. Returns true above six points, which the three-point
	 * windows of findCorners need.
	 */
	private boolean resamplePoints()
	{
		double extent = computeExtent();
		double interval = extent / 100.0;
		double distance = 0;
		int count = library.getPoints().size();
		// The first point should also be inside the new array. 
		points.add(library.getPoints().get(0).duplicate());
		for(int w = 1; w < count; ++w)
		{
			Point2D now = library.getPoints().get(w);
			Point2D previous = library.getPoints().get(w -1);
			double span = app.shape2.GeometryUtils.distance(previous, now);
			// Once the carried distance plus this segment reaches interval, a point goes interval
			// - distance into the segment: with interval 5, distance 3 and a segment of 4, p is
			// 0.5 and the point lies half-way.
			if((distance + span) >= interval)
			{
				// insert an interpolated point where the interval is reached
				double p = (interval - distance)/span;
				Point2D point = new Point2D(
						(float)(previous.getX() + p * (now.getX() - previous.getX())),
						(float)(previous.getY() + p * (now.getY() - previous.getY()))
						);
				points.add(point);
				// When getPoints returns the same list each time, the inserted point becomes
				// previous for the next step, so the rest of the segment is measured from it and
				// count keeps the loop reaching the last raw point: interval 5 on a fresh segment
				// of 12 yields points at 5 and 10, carrying 2.
				library.getPoints().add(w, point);
				++count;
				distance = 0;
			} 
			else {
				distance = distance + span;
			}
		}
		// The last raw point is added only when an interval ends exactly on it.
		return points.size() > 6;
	}
	
	/**
	 * Needs exactly four points, so three edges; each horizontal test accepts all three horizontal
	 * orientations.
	 */
	private boolean isZShape(ArrayList<Point2D> points) {

		if (points.size() != 4)
			return false;

		// a z-shape runs horizontally, then forward, then horizontally again
		LineOrientation orientation = app.shape2.GeometryUtils.orientation(points.get(0), points.get(1));
		if (orientation == LineOrientation.Horizontal || orientation == LineOrientation.HorizontalBackward || orientation == LineOrientation.HorizontalForward) {
			orientation = app.shape2.GeometryUtils.orientation(points.get(1), points.get(2));
			if (orientation != LineOrientation.Forward)
				return false;
		} else {
			return false;
		}

		orientation = app.shape2.GeometryUtils.orientation(points.get(2), points.get(3));
		if (orientation == LineOrientation.Horizontal || orientation == LineOrientation.HorizontalBackward || orientation == LineOrientation.HorizontalForward) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Returns null for fewer than two raw points. When resampling yields six points or fewer,
	 * corner finding is skipped and the stroke becomes a two-point Line if its ends are more than
	 * 20 * scale apart, else null. Otherwise corners are found, paths under 20 * scale return
	 * null, and classify's result is completed by fillResultBox.
	 */
	@Override
	public Shape getShape(){
		if (library.getPoints().size() < 2)
			return null;

		if(!resamplePoints()) { 
			Point2D start = library.getPoints().get(0).duplicate();
			Point2D end = library.getPoints().get(library.getPoints().size() - 1).duplicate();
			float length = app.shape2.GeometryUtils.distance(start, end);
			// Example: at scale 2 the ends must be more than 40 apart.
			if(length > scale*20) {
				ArrayList<Point2D> line = new ArrayList<Point2D>(2);
				line.add(start);
				line.add(end);
				StrokeDirection direction = classifyLine(line);
				// This Line carries copies of the two ends as points, their midpoint as start and
				// their distance as width; fillResultBox is not applied on this path.
				result = new Shape(StrokeKind.Line, stroke, null);
				result.direction = direction;
				result.width = length;
				result.start = app.shape2.GeometryUtils.midpoint(start, end);
				result.points = line;
				return result;
			}
		} 
		else {
			findCorners();
			// With no corners length stays 0, so any positive scale rejects the stroke here.
			if (length < 20.0f * scale)
				return null;
			classify();
			if (result != null && points.size() > 0) {
				fillResultBox();
				result.points = points;
				// Only results whose bounds equals StrokeKind.Shape have their drawable snapped to
				// the grid.
				if(result.bounds == StrokeKind.Shape) {
					ArrowGridLine.snapShapeToGrid(result.drawable);					
				} 
			}
			
			return result;
		}

		return null;		
	}


	/**
	 * extent sums the angles findCorners stored, and complexity divides it by one right angle per
	 * corner: four corners of pi/2 each give 1.0. isIrregular returning false marks a stroke whose
	 * ends nearly meet and opens the closed-shape branches.
	 */
	public void classify() {
		double extent = 0;
		for (Corner corner : corners) {
			extent += corner.angle;
		}

		// With no corners this is 0 / 0, so complexity is NaN, the switch takes default, and every
		// comparison with NaN is false, which sends the stroke to classifyOpen.
		double complexity = extent / (corners.size() * Math.PI / 2.0);

		switch (corners.size()) {
		// One corner, at position 0 whenever findCorners had a positive average, leaves no
		// interior vertex, so the stroke becomes a Line from the first to the last resampled point
		// with closed holding hasBend.
		case 1: {
			ArrayList<Point2D> line = new ArrayList<Point2D>(2);
			line.add(points.get(0));
			line.add(points.get(points.size() - 1));
			stroke = new PolylineShape(line);
			shapeType = ShapeType.LINE;
			StrokeDirection direction = classifyLine(line);
			result = new Shape(StrokeKind.Line, stroke, corners);
			result.direction = direction;
			result.width = (float) length;
			result.closed = hasBend();
		}
			break;

		case 2: 
				result = classifyOpen(corners);
			break;

		case 3: {
			// Three corners on a stroke whose ends nearly meet go to buildTriangle; otherwise an
			// average angle under 0.3 right angles gives a zigzag Color result.
			if (!isIrregular()) {
				shapeType = ShapeType.TRIANGLE;
				result = buildTriangle(corners);
			} else if (complexity < 0.3) {
				shapeType = ShapeType.ZIGZAG;
				colorMode = SelectionState.COLOR;
				result = new Shape(StrokeKind.Color, stroke, corners);
				// fillResultBox later replaces this start with the middle resampled point.
				result.start = library.getPoints().get(0);
			} else {
				result = classifyOpen(corners);
			}
		}
			break;

		case 4: {
			// extent above pi needs the four angles to average more than pi/4.
			if (!isIrregular() && extent > Math.PI) {
				result = buildQuad(corners);
			} else if (complexity < 0.5) {
				shapeType = ShapeType.ZIGZAG;
				result = new Shape(StrokeKind.Color, stroke, corners);
				result.start = library.getPoints().get(0);
			} else {
				result = classifyOpen(corners);
			}
			break;
		}
		case 5:
		case 6:
		case 7: {
			// Complexity above 0.7 means an average angle above 0.7 * pi/2, about 1.1 radians, on
			// a stroke whose ends nearly meet.
			if (!isIrregular() && complexity > 0.7) {
				// sets the result itself
				classifyClosed(corners);
			} else if (complexity < 0.5) {
				shapeType = ShapeType.ZIGZAG;
				colorMode = SelectionState.COLOR;
				result = new Shape(StrokeKind.Color, stroke, corners);
				result.start = library.getPoints().get(0);
			} else {
				result = classifyOpen(corners);
			}
		}
			break;

		default: {
			// Eight or more corners on a nearly closed stroke with complexity above 0.9 count as
			// round, built from the bounding box as in buildQuad.
			if (!isIrregular() && complexity > 0.9) {
				float width = maxPoint.getX() - minPoint.getX();
				float height = maxPoint.getY() - minPoint.getY();
				float pad = width / 2;
				float margin = height / 2;
				Point2D origin = new Point2D(minPoint.getX() + pad, minPoint.getY() + margin);
				
				ArrowGridLine.snapCenterToGrid(origin, width, height);
				if (mode == SnapMode.SHAPE) {
					stroke = new EllipseShape(origin, pad, margin);
				} else if (mode == SnapMode.SMART) {
					stroke = pickShape(origin, width, height);
				}

				shapeType = ShapeType.ROUND;				
				result = new Shape(StrokeKind.Shape, stroke, corners);
			} else {
				
				if (complexity < 0.5) {
					shapeType = ShapeType.ZIGZAG;
					colorMode = SelectionState.COLOR;
					// Unlike the other zigzag branches, this Shape is built without the corner
					// list.
					result = new Shape(StrokeKind.Color, stroke); 
					result.start = library.getPoints().get(0);
				} else {
					result = classifyOpen(corners);
				}
			}
		}

		}

	}


	/**
	 * Chooses among round, quadrilateral, rectangle, polygon and hexagon outlines and writes
	 * result itself; every path returns null, and under a length of 100 it returns before touching
	 * result. computeCornerAngles stores the cornerDelta bow measure in each interior corner's
	 * length; a value under 0.29 marks a sharp corner, which counterAngle counts, while
	 * counterIndent sums all the bows.
	 */
	private Shape classifyClosed(ArrayList<Corner> corners) { 
		if(length < 100) { return null; } 
		float width = maxPoint.getX() - minPoint.getX();
		float height = maxPoint.getY() - minPoint.getY();
		float pad = width / 2;
		float margin = height / 2;
		Point2D origin = new Point2D(minPoint.getX() + pad, minPoint.getY() + margin);

		
		ArrowGridLine.snapCenterToGrid(origin, width, height);

		int size = corners.size();
		int counterAngle = 0;
		computeCornerAngles(corners);
		float counterIndent = 0;
		for (int i = 1; i < corners.size() - 1; i++) {
			counterIndent += corners.get(i).length;

			if (corners.get(i).length < 0.29f) {
				counterAngle++;
			}
			
			Double a2 = corners.get(i).angle;
			int a = 0;
			float f = 1.36f;
			if (a2 < f) {
				a = -1;
			} else if (a2 == f) {
				a = 0;
			} else {
				a = 1;
			}
		}

		Double a2 = corners.get(0).angle;
		Double a;
		if (a2 < 1.36f) {
			a = -1.0;
		} else if (a2 == 1.36f) {
			a = 0.0;
		} else {
			a = 1.0;
		}
		a2 = corners.get(corners.size() - 1).angle;
		if (a2 < 1.36f) {
			a = -1.0;
		} else if (a2 == 1.36f) {
			a = 0.0;
		} else {
			a = 1.0;
		}

		// No sharp interior corner at all: the stroke is built as a round shape.
		if (counterAngle == 0) {
			if (mode == SnapMode.SHAPE) {
				stroke = new EllipseShape(origin, pad, margin);
			} else if (mode == SnapMode.SMART) {
				stroke = pickShape(origin, width, height);
			}
			shapeType = ShapeType.ROUND;

			result = new Shape(StrokeKind.Shape, stroke, corners);
		} else {

			double length = 0.0f;
			int inwardTrendCount = 0;
			float recRatio = 0;
			LineOrientation lastOrientation = null;
			float lastLength = 0;
			
			// This local length, the gap between the first and last corners, shadows the field
			// that the ratios below read as this.length.
			length = app.shape2.GeometryUtils.distance(corners.get(0).point, corners.get(size - 1).point);

			// count right-angled turns between consecutive edges at indented corners
			for (int i = 0; i < size - 1; i++) {
				// Only edges leaving a sharp corner are judged, and a rounded corner resets
				// lastOrientation, so a turn needs two edges that both start at sharp corners.
				// Pure Vertical turns against any horizontal kind, slanted horizontal only against
				// pure Vertical, and likewise for the other pairs; recRatio adds both edge lengths
				// for each turn.
				if(corners.get(i).length < 0.29f) {
					LineOrientation orient = app.shape2.GeometryUtils.orientation(corners.get(i).point, corners.get(i + 1).point);
					float currentDistance = app.shape2.GeometryUtils.distance(corners.get(i).point, corners.get(i + 1).point);
					if (LineOrientation.Vertical.equals(orient)) {
						if (lastOrientation != null && LineOrientation.Horizontal.equals(lastOrientation)
								|| lastOrientation != null && LineOrientation.HorizontalForward.equals(lastOrientation)
								|| lastOrientation != null && LineOrientation.HorizontalBackward.equals(lastOrientation)) {
							recRatio = recRatio + lastLength + currentDistance;
							inwardTrendCount++;
						}
					} else if (LineOrientation.Horizontal.equals(orient)) {
						if (lastOrientation != null && LineOrientation.Vertical.equals(lastOrientation)
								|| lastOrientation != null && LineOrientation.VerticalForward.equals(lastOrientation)
								|| lastOrientation != null && LineOrientation.VerticalBackward.equals(lastOrientation)) {
							recRatio = recRatio + lastLength + currentDistance;
							inwardTrendCount++;
						}
					} else if (LineOrientation.HorizontalForward.equals(orient) || LineOrientation.HorizontalBackward.equals(orient)) {
						if (lastOrientation != null && LineOrientation.Vertical.equals(lastOrientation)) {
							recRatio = recRatio + lastLength + currentDistance;
							inwardTrendCount++;
						}
					} else if (LineOrientation.VerticalForward.equals(orient) || LineOrientation.VerticalBackward.equals(orient)) {
						if (lastOrientation != null && LineOrientation.Horizontal.equals(lastOrientation)) {
							recRatio = recRatio + lastLength + currentDistance;
							inwardTrendCount++;
						}
					} else {
						// An edge of any other orientation inherits the previous one, so it
						// neither counts nor breaks a run.
						orient = lastOrientation;
					}
					lastOrientation = orient;
					lastLength = currentDistance;
				} else {
					lastOrientation = null;
				}
			}

			// the closing edge from the last corner back to the first
			if (length > 0.2) {
				// The closing edge is judged whether or not the last corner is sharp, and only
				// when the first and last corners are more than 0.2 apart.
				LineOrientation orient = app.shape2.GeometryUtils.orientation(corners.get(size-1).point, corners.get(0).point);
				float currentDistance = app.shape2.GeometryUtils.distance(corners.get(size-1).point, corners.get(0).point);
				if (LineOrientation.Vertical.equals(orient)) {
					if (lastOrientation != null && LineOrientation.Horizontal.equals(lastOrientation)
							|| lastOrientation != null && LineOrientation.HorizontalForward.equals(lastOrientation)
							|| lastOrientation != null && LineOrientation.HorizontalBackward.equals(lastOrientation)) {
						inwardTrendCount++;
						recRatio = recRatio + lastLength + currentDistance;
					}
				} else if (LineOrientation.Horizontal.equals(orient)) {
					if (lastOrientation != null && LineOrientation.Vertical.equals(lastOrientation)
							|| lastOrientation != null && LineOrientation.VerticalForward.equals(lastOrientation)
							|| lastOrientation != null && LineOrientation.VerticalBackward.equals(lastOrientation)) {
						inwardTrendCount++;
						recRatio = recRatio + lastLength + currentDistance;
					}
				} else if (LineOrientation.HorizontalForward.equals(orient) || LineOrientation.HorizontalBackward.equals(orient)) {
					if (lastOrientation != null && LineOrientation.Vertical.equals(lastOrientation)) {
						inwardTrendCount++;
						recRatio = recRatio + lastLength + currentDistance;
					}
				} else if (LineOrientation.VerticalForward.equals(orient) || LineOrientation.VerticalBackward.equals(orient)) {
					if (lastOrientation != null && LineOrientation.Horizontal.equals(lastOrientation)) {
						inwardTrendCount++;
						recRatio = recRatio + lastLength + currentDistance;
					}
				}

			}


			// Five corners whose first and last lie within a tenth of the path close onto one
			// vertex, so the last is dropped and buildQuad's Shape becomes result. Example: a gap
			// of 15 on a length of 300 gives 0.05.
			if ((length / this.length) < 0.1 && size == 5) {
				corners.remove(size - 1);
				result = buildQuad(corners);
			} else if (inwardTrendCount != 0 || !(counterIndent < (size - 2) * 0.17f)) {
				// One turn needs its edges to cover more than 0.36 of the path, several more than
				// 0.67. Example: one turn with edges 80 and 60 on a length of 300 gives about 0.47
				// and passes.
				if ((inwardTrendCount == 1 && recRatio / this.length > 0.36) || (inwardTrendCount > 1 && recRatio / this.length > 0.67)) {

					Corner leftMost = corners.get(0);
					Corner rightMost = corners.get(0);
					Corner top = corners.get(0);
					int leftStart = 0, leftEnd = 0, rightEnd = 0;

					// top is the corner with the smallest y; leftMost and rightMost have the
					// smallest and largest x among corners with y above origin.y. All three start
					// at corner 0, which wins whenever nothing beats it.
					for (int i = 0; i < size; i++) {
						// compute top Point
						if (corners.get(i).point.y < top.point.y) {
							leftEnd = i;
							top = corners.get(i);
						}

						// compute Point Left of main Point
						if (corners.get(i).point.y > origin.y) {
							if (corners.get(i).point.x < leftMost.point.x) {
								leftStart = i;
								leftMost = corners.get(i);
							}
						}

						// compute Point Right of main Point
						if (corners.get(i).point.y > origin.y) {
							if (corners.get(i).point.x > rightMost.point.x) {
								rightEnd = i;
								rightMost = corners.get(i);
							}
						}
					}

					// walk the corners from the left point over the top point to the right point
					ArrayList<Integer> interPoints = new ArrayList<Integer>();
					// The walk runs forward, wrapping from size - 1 to 0. Reaching rightEnd before
					// leftEnd ends it with leftStart to rightEnd; reaching leftEnd first clears
					// the list at rightEnd and ends back at leftStart. Either way interPoints is
					// the chain between the left and right corners that avoids the top corner,
					// both ends included; if leftStart equals leftEnd it stops at once with one
					// index.
					boolean finished = false;
					boolean switchedRound = false;
					for (int i = leftStart; finished == false; i++) {

						if (switchedRound == false && i == rightEnd)
							finished = true;
						if (i == leftEnd)
							switchedRound = true;

						if (switchedRound == true && i == rightEnd)
							interPoints.clear();

						if (switchedRound == true && i == leftStart)
							finished = true;

						interPoints.add(i);

						if (i >= size - 1)
							i = -1;
					}

					// Fewer than two corners on that chain fall back to a plain PolygonShape.
					if (interPoints.size() < 2) {
						stroke = new PolygonShape(origin);
						result = new Shape(StrokeKind.Shape, stroke, corners);
						return null;
					} else {
						// find Corner next to Origin
						Corner surround = null;
						float distance = Float.POSITIVE_INFINITY;
						for (int w : interPoints) {
							float temp = app.shape2.GeometryUtils.distance(origin, corners.get(w).point);
							if (temp < distance) {
								distance = temp;
								surround = corners.get(w);
							}
						}

						// The chain corner nearest the centre is tested against the polygon of all
						// other corners: inside gives a RectShape, outside a PolygonShape.
						ArrayList<Point2D> surroundingPoints = new ArrayList<Point2D>();
						for (Corner point : corners) {
							if (point != surround)
								surroundingPoints.add(point.point);
						}

						if (app.shape2.GeometryUtils.isInside(surround.point, surroundingPoints)) {
							stroke = new RectShape(origin);
							result = new Shape(StrokeKind.Shape, stroke, corners);
							return null;
						} else {
							stroke = new PolygonShape(origin);
							result = new Shape(StrokeKind.Shape, stroke, corners);
							return null;
						}
					}
				} else if (counterIndent > 0.17f * (size - 2)) {
					stroke = pickShape(origin, width, height);
					result = new Shape(StrokeKind.Shape, stroke, corners);
					return null;
				} else {
					stroke = new HexShape(origin);
					result = new Shape(StrokeKind.Shape, stroke, corners);
					return null;
				}
			} else {
				// No turns and a bow total under the bound give a HexShape.
				stroke = new HexShape(origin);
				result = new Shape(StrokeKind.Shape, stroke, corners);
			}
		}
		
		return null;

	}

	/**
	 * Rejects paths under 75 and, as in buildQuad, builds a round shape when isCircular finds the
	 * corners bowed. Otherwise the mean y divides by 3, so exactly three corners are expected:
	 * with y values 10, 90 and 100 the mean is about 66.7, two corners have a larger y, and the
	 * plain SmartTriangle is built instead of the "down" form.
	 */
	private Shape buildTriangle(ArrayList<Corner> corners) {
		if (length < 75) { return null; }
		if (isCircular(corners)) {
			float width = maxPoint.getX() - minPoint.getX();
			float height = maxPoint.getY() - minPoint.getY();
			float pad = width / 2;
			float margin = height / 2;
			Point2D origin = new Point2D(minPoint.getX() + pad, minPoint.getY() + margin);

			ArrowGridLine.snapCenterToGrid(origin, width, height);
			if (mode == SnapMode.SHAPE) {
				stroke = new EllipseShape(origin, pad, margin);
			} else if (mode == SnapMode.SMART) {
				stroke = pickShape(origin, width, height);
			}

			shapeType = ShapeType.ROUND;

			return new Shape(StrokeKind.Shape, stroke, corners);
		}
		float averageY = 0;
		ArrayList<Point2D> points = new ArrayList<Point2D>();
		for (Corner corner : corners) {
			points.add(corner.point);
			averageY += corner.point.getY();
		}
		averageY = averageY / 3.0f;

		int trianglePos = 0;
		for (Corner corner : corners) {
			if (corner.point.getY() > averageY) {
				trianglePos++;
			}
		}
		float width = maxPoint.getX() - minPoint.getX();
		float height = maxPoint.getY() - minPoint.getY();
		float pad = width / 2;
		float margin = height / 2;
		Point2D origin = new Point2D(minPoint.getX() + pad, minPoint.getY() + margin);

		ArrowGridLine.snapCenterToGrid(origin, width, height);


		if (trianglePos >= 2)
			stroke = new SmartTriangle(origin);
		else
			stroke = new SmartTriangle(origin, "down");
		return new Shape(StrokeKind.Shape, stroke, corners);
	}

	/**
	 * Sums the cornerDelta bow over the interior corners, the first and last serving only as
	 * neighbours. Three corners count as round above 0.35, four or more above 0.65, fewer than
	 * three never.
	 */
	private boolean isCircular(ArrayList<Corner> corners) {
		double extent = 0;
		int size = corners.size();
		for (int i = 1; i < size - 1; i++) {
			extent += cornerDelta(corners.get(i - 1), corners.get(i), corners.get(i + 1));
		}

		if (size == 3 && extent > 0.35)
			return true;

		return size > 3 && extent > 0.65;
	}

	/**
	 * Builds an open outline from a start point, the corners that bend enough and an end point,
	 * cutting short hooks at either end, and names it by how many corners the middle loop keeps:
	 * none gives a Line, one an Arrow, two an InspectZ, Color or DoubleElbow, more a Stair,
	 * DoubleElbow or Color, and other combinations null. The local ZigZag flag, stored in closed,
	 * says whether the spans between corners bow.
	 */
	private Shape classifyOpen(ArrayList<Corner> corners)
	{
		// look for corner points near the stroke ends that seem to be line ends and
		// substitute them as end vertices
		double tolerance = 30 * scale;
		int size = corners.size();
		Point2D p1 = points.get(0);
		Point2D p2 = points.get(points.size() - 1);

		Point2D A = p1;
		Point2D C = p2;
		int startAngle = 0;
		int P1 = 0;

		ArrayList<Corner> newCorners = new ArrayList<Corner>();
		if (corners.size() > 1) {
			// A first corner at position 0 is the stroke start, so the hook test looks at corner 1
			// and, on success, starts the outline there with startAngle skipping corner 0.
			if (corners.get(0).position == 0) {
				Point2D next;
				if (corners.size() == 2) {
					next = C;
				} else {
					next = corners.get(2).point;
				}
				float a = app.shape2.GeometryUtils.distance(corners.get(0).point, corners.get(1).point);
				float b = app.shape2.GeometryUtils.distance(corners.get(1).point, next);
				double angle = app.shape2.GeometryUtils.angleAt(corners.get(0).point, corners.get(1).point, next);
				if (a < tolerance && (a/b) < .16f) {
					A = corners.get(1).point;
					startAngle = 1;
					P1 = corners.get(1).position;
				} else if (a < tolerance && angle < 0.5 && (a/b) < .33f) {
					A = corners.get(1).point;
					startAngle = 1;
					P1 = corners.get(1).position;
				}
			} else {
				// Here the first corner lies past the start, and the leg from the start to it is
				// the possible hook.
				float a = app.shape2.GeometryUtils.distance(corners.get(0).point, A);
				float b = app.shape2.GeometryUtils.distance(corners.get(0).point, corners.get(1).point);
				double angle = app.shape2.GeometryUtils.angleAt(A, corners.get(0).point, corners.get(1).point);

				if (a < tolerance && (a / b) < 0.16f) {
					A = corners.get(0).point;
					P1 = corners.get(0).position;
				} else if (a < tolerance && angle < 0.5 && (a / b) < 0.33f) {
					A = corners.get(0).point;
					P1 = corners.get(0).position;
				}
			}
		}
		
		ArrayList<Point2D> outline = new ArrayList<Point2D>();
		outline.add(A);
		newCorners.add(new Corner(P1, A));
		


		int zigzag = 0;

		double extent = 0.0;
		int sharpCorners = 0;
		int lastCorner = size - 1;

		// keep every corner that bends by less than 3/4 pi
		for (int w = startAngle; w < lastCorner; w++) {
			// The angle is measured from the last kept point A, so after a shallow corner is
			// dropped the next test spans both edges; angles under pi/4 also count as sharp.
			double angle = app.shape2.GeometryUtils.angleAt(A, corners.get(w).point, corners.get(w + 1).point);
			if (angle < 2.356194490192345) {
				outline.add(new Point2D(corners.get(w).point.getX(), corners.get(w).point.getY()));
				A = corners.get(w).point;
				newCorners.add(corners.get(w));
				zigzag++;
				extent += angle;
				if (angle < 0.7853981633974483) {
					sharpCorners++;
				}
			}
		}

		// Analog to the beginning but now at the end of the stroke
		if (corners.size() > 1) {

			// The leg from the last corner to C is the possible end hook: a very short one puts C
			// in place of the last corner, a short tight one ends the outline at the last corner
			// without C, and otherwise the last corner stays when its angle is under 2.16 and C
			// closes the outline.
			float a = app.shape2.GeometryUtils.distance(C, corners.get(lastCorner).point);
			float b = app.shape2.GeometryUtils.distance(corners.get(lastCorner).point, A);
			double angle = app.shape2.GeometryUtils.angleAt(C, corners.get(lastCorner).point, A);

			if (a < tolerance && (a / b) < .16f) {
				outline.add(new Point2D(C.getX(), C.getY()));
				newCorners.add(new Corner(points.size() - 1, C));
			} else if (a < tolerance && angle < 0.5 && (a / b) < .33f) {
				outline.add(
						new Point2D(corners.get(lastCorner).point.getX(), corners.get(lastCorner).point.getY()));
				newCorners.add(corners.get(lastCorner));
			} else {

				if (angle < 2.1598449493429825) {
					outline.add(new Point2D(
							corners.get(lastCorner).point.getX(), corners.get(lastCorner).point.getY()));
					newCorners.add(corners.get(lastCorner));
					extent += angle;
					zigzag++;
					if (angle < 0.7853981633974483) {
						sharpCorners++;
					}
				}

				outline.add(new Point2D(C.getX(), C.getY()));
				newCorners.add(new Corner(points.size() - 1, C));
			}

		}

		// size_new counts start, kept corners and end; with fewer than two corners the outline
		// holds only the start, so it is 1.
		int size_new = outline.size();

		double equallyDistributedExtent;
		// Each span between consecutive corners, and the last corner to the end, adds the
		// curvature measure at its middle index; with fewer than two corners overallAngle measures
		// the whole stroke.
		if (corners.size() > 1) {
			equallyDistributedExtent = 0.0;
			for (int w = 0; w < corners.size() - 1; w++) {
				equallyDistributedExtent += angleAt(corners.get(w).position,
						corners.get(w + 1).position);
			}
			equallyDistributedExtent += angleAt(corners.get(corners.size() - 1).position,
					points.size() - 1);
		} 
		else {
			equallyDistributedExtent = overallAngle();
		}

		int turns = countTurns(outline);

		// preselection for ZigZag
		boolean ZigZag = false;
		// Example: a three-point outline with a turn counts as bowed at 0.3 when its middle angle
		// exceeds 1.96, and at 0.4 regardless.
		if (size_new == 3 && equallyDistributedExtent > 0.20) {

			if (equallyDistributedExtent > 0.35) {
				ZigZag = true;
			} else if (turns <= 0) {
				ZigZag = hasBend();
			} else {

				double angle3 = app.shape2.GeometryUtils.angleAt(outline.get(0), outline.get(1), outline.get(2));
				if (equallyDistributedExtent > 0.25) {

					if (angle3 > 1.9634954084936207) {
						ZigZag = true;
					}
				}
			}
		} else if (size_new > 3 && equallyDistributedExtent > 0.60) {
			ZigZag = true;
		} else if (size_new >= 3 && equallyDistributedExtent > 0.22) {

			// Between 0.22 and 0.60, hasBend decides only when fewer than all interior vertices
			// are turns.
			if (turns < size_new - 2) {
				ZigZag = hasBend();
			}
		} else if (size_new < 3 && equallyDistributedExtent > 0.22) {
			ZigZag = true;
		}

		// This local result shadows the field; classify stores the return value there.
		Shape result = null;
		stroke = new PolylineShape(outline);

		// Each result here takes the middle resampled point as start, the same point fillResultBox
		// sets again.
		int meanPoint = points.size() / 2;
		// zigzag counts corners kept by the middle loop plus the last corner when the final else
		// branch keeps it; cut hook corners never add to it.
		if (zigzag == 1) {
			result = new Shape(StrokeKind.Arrow, stroke, corners);
			result.width = (float) length;
			result.closed = ZigZag;

			result.start = Point2D.copyOf(points.get(meanPoint));
		} else if (zigzag == 2) {
			// An InspectZ needs length above 60 * scale and a four-point outline accepted by
			// isZShape.
			if (length > 60 * scale && isZShape(outline)) {
				result = new Shape(StrokeKind.InspectZ, stroke, corners);
				result.width = (float) length;
				result.closed = ZigZag;

				result.start = Point2D.copyOf(points.get(meanPoint));
			} else if (size_new > 3 && ZigZag == false
					&& (sharpCorners >= size_new - 2 || extent < (size_new - 2) * 0.7853981633974483)) {
				result = new Shape(StrokeKind.Color, stroke, corners);
				result.width = (float) length;
				result.closed = ZigZag;

				result.start = Point2D.copyOf(points.get(meanPoint));
			} else if (size_new == 4 && turns == 2) {
				StrokeDirection direction = classifyCorner(outline);
				result = new Shape(StrokeKind.DoubleElbow, stroke, corners);
				result.direction = direction;
				result.width = (float) length;
				result.closed = ZigZag;

				result.start = Point2D.copyOf(points.get(meanPoint));
			} else {
				result = new Shape(StrokeKind.DoubleElbow, stroke, corners);
				result.width = (float) length;
				result.closed = ZigZag;

				result.start = Point2D.copyOf(points.get(meanPoint));
			}

		} else if (zigzag == 0) {
			result = new Shape(StrokeKind.Line, stroke, corners);
			result.direction = classifyLine(outline);
			result.width = (float) length;
			result.closed = ZigZag;

			result.start = Point2D.copyOf(points.get(meanPoint));
		} else if (zigzag > 2 && size_new == turns + 2) {
			result = new Shape(StrokeKind.Stair, stroke, corners);
			result.width = (float) length;

			result.start = Point2D.copyOf(points.get(meanPoint));
		} else if (zigzag > 2 && ZigZag) {
			result = new Shape(StrokeKind.DoubleElbow, stroke, corners);
			result.width = (float) length;
			result.closed = ZigZag;
			result.start = Point2D.copyOf(points.get(meanPoint));

		} else if (size_new > 3 && ZigZag == false && sharpCorners >= size_new - 2) {
			result = new Shape(StrokeKind.Color, stroke, corners);
			result.width = (float) length;
			result.closed = ZigZag;

			result.start = Point2D.copyOf(points.get(meanPoint));
		}

		return result;
	}

	/**
	 * Counts right-angle changes between consecutive edges with the same rules classifyClosed
	 * uses, but every edge takes part: horizontal then vertical gives 1, horizontal, vertical,
	 * horizontal gives 2. An edge that fits no case inherits the previous orientation.
	 */
	private int countTurns(ArrayList<Point2D> shape) {

		int size = shape.size();
		int turnCount = 0;
		LineOrientation lastOrientation = null;
		for (int w = 0; w < size - 1; ++w) {
			LineOrientation orient = app.shape2.GeometryUtils.orientation(shape.get(w), shape.get(w + 1));
			if (LineOrientation.Vertical.equals(orient)) {
				if (lastOrientation != null && LineOrientation.Horizontal.equals(lastOrientation)
						|| lastOrientation != null && LineOrientation.HorizontalForward.equals(lastOrientation)
						|| lastOrientation != null && LineOrientation.HorizontalBackward.equals(lastOrientation)) {
					turnCount++;
				}
			} else if (LineOrientation.Horizontal.equals(orient)) {
				if (lastOrientation != null && LineOrientation.Vertical.equals(lastOrientation)
						|| lastOrientation != null && LineOrientation.VerticalForward.equals(lastOrientation)
						|| lastOrientation != null && LineOrientation.VerticalBackward.equals(lastOrientation)) {
					turnCount++;
				}
			} else if (LineOrientation.HorizontalForward.equals(orient) || LineOrientation.HorizontalBackward.equals(orient)) {
				if (lastOrientation != null && LineOrientation.Vertical.equals(lastOrientation)) {
					turnCount++;
				}
			} else if (LineOrientation.VerticalForward.equals(orient) || LineOrientation.VerticalBackward.equals(orient)) {
				if (lastOrientation != null && LineOrientation.Horizontal.equals(lastOrientation)) {
					turnCount++;
				}
			} else {
				orient = lastOrientation;
			}
			lastOrientation = orient;
		}
		return turnCount;
	}

	/**
	 * width / height under 1.2 uses the (origin, 100f, 100f) constructor, anything wider the
	 * default one. Example: 90 by 100 gives 0.9 and the first form, 150 by 100 gives 1.5 and the
	 * default. A zero height makes the float ratio infinite or NaN, neither under 1.2.
	 */
	private SmartCircle pickShape(Point2D origin, float width, float height) {
		float r = width / height;

		if (r < 1.2f) {
			return new SmartCircle(origin, 100f, 100f);
		} else
			return new SmartCircle(origin);

	}

	/**
	 * Curvature measure between two resampled indices, taken at the index half-way between them:
	 * 10 and 31 use 20.
	 */
	private double angleAt(int C1, int C2) {
		double overallAngle = 0.0;
		double outline = angleAt(C1, (C2 - C1) / 2 + C1, C2);
		overallAngle += outline;
		return overallAngle;
	}

	/**
	 * Bow at corner p1: the angle at p1 toward the stroke points half-way along each leg, minus
	 * the angle toward the neighbouring corners; straight legs give 0. Example: positions 10, 30
	 * and 60 use stroke points 20 and 45.
	 */
	private double cornerDelta(Corner p0, Corner p1, Corner p2) {
		double cornerDelta = 0.0;
		double defAngle = app.shape2.GeometryUtils.angleAt(p0.point, p1.point, p2.point);
		int p01 = p1.position - p0.position;
		p01 = p01 / 2;

		int p12 = p2.position - p1.position;
		p12 = p12 / 2;
		int pp0 = p0.position + p01;
		int pp1 = p1.position + p12;

		// angle at the corner measured to the midpoints of both legs on the stroke
		double p01Angle = app.shape2.GeometryUtils.angleAt(points.get(pp0), p1.point, points.get(pp1));

		cornerDelta = p01Angle - defAngle;
		return cornerDelta;
	}

	/**
	 * The angle at the middle index toward points 60 % of the way in from each end, minus the
	 * angle toward the ends themselves; straight legs into the middle give 0. Example: indices 20,
	 * 40 and 80 use inner points 32 and 56.
	 */
	private double angleAt(int P1, int showSize, int P2) {

		double cornerDelta = 0.0;
		double defAngle = app.shape2.GeometryUtils.angleAt(points.get(P1), points.get(showSize), points.get(P2));
		int p01 = (int) (P1 + (showSize - P1) * 0.6);

		int p12 = (int) (P2 - (P2 - showSize) * 0.6);
		double p01Angle = app.shape2.GeometryUtils.angleAt(points.get(p01), points.get(showSize), points.get(p12));

		cornerDelta = p01Angle - defAngle;
		return cornerDelta;
	}

	/**
	 * Writes the cornerDelta bow into the length field of each interior corner; the first and last
	 * corners keep whatever length they held.
	 */
	private void computeCornerAngles(ArrayList<Corner> corners) {

		int size = corners.size();
		for (int i = 1; i < size - 1; i++) {
			corners.get(i).length = (float) cornerDelta(corners.get(i - 1), corners.get(i), corners.get(i + 1));
		}
	}

	/**
	 * Only a two-point list is classified: Vertical or Horizontal maps to the matching
	 * StrokeDirection, and slanted orientations or other list sizes give None.
	 */
	public StrokeDirection classifyLine(ArrayList<Point2D> points) {
		if (points.size() == 2) {
			LineOrientation orientation = app.shape2.GeometryUtils.orientation(points.get(0), points.get(1));
			if (orientation == LineOrientation.Vertical) {
				return StrokeDirection.Vertical;
			} else if (orientation == LineOrientation.Horizontal) {
				return StrokeDirection.Horizonal;
			}
		}
		return StrokeDirection.None;
	}

	/**
	 * Curvature measure of the whole resampled stroke at its middle index; classifyOpen uses it
	 * when there are fewer than two corners.
	 */
	private double overallAngle() {
		double overallAngle = 0.0;
		int P1 = 0;
		int lastPoint = points.size() - 1;
		int showSize = (P1 + lastPoint) / 2;
		double showSizeAngle = 0.0;
		showSizeAngle = angleAt(P1, showSize, lastPoint);

		overallAngle += showSizeAngle;

		return overallAngle;
	}

	/**
	 * Reads a four-point outline as two outer legs, from point 1 out to point 0 and from point 2
	 * out to point 3. Both legs mainly vertical, reaching larger y, within 0.75 to 1.25 of each
	 * other and longer than 60 * scale give GoalPost. If either leg is not mainly vertical, both
	 * legs reaching larger x within a factor of 2 give OpenBracket and both reaching smaller x
	 * CloseBracket.
	 */
	private StrokeDirection classifyCorner(ArrayList<Point2D> outline) {

		float xFirst = outline.get(0).x - outline.get(1).x;
		float yFirst = outline.get(0).y - outline.get(1).y;

		float xSecond = outline.get(3).x - outline.get(2).x;
		float ySecond = outline.get(3).y - outline.get(2).y;

		boolean firstIsOnYaxis = false;
		boolean secondIsOnYaxis = false;
		// A leg counts as vertical only when its y extent is strictly larger, so a 45-degree leg
		// counts as horizontal.
		if (Math.abs(yFirst) > (Math.abs(xFirst))) {
			firstIsOnYaxis = true;
		} else {
			firstIsOnYaxis = false;
		}

		if (Math.abs(ySecond) > (Math.abs(xSecond))) {
			secondIsOnYaxis = true;
		} else {
			secondIsOnYaxis = false;
		}

		if (firstIsOnYaxis && secondIsOnYaxis) {
			float proportion = yFirst / ySecond;

			double a = 0.75;
			double b = 1.25;
			double s = scale * 60.0f;
			// Example at scale 1: yFirst 100 and ySecond 90 give 1.11 and both exceed 60, so
			// GoalPost.
			if (yFirst > 0.0f && ySecond > 0.0f) {
				if (proportion > a && proportion < b) {
					if (yFirst > s && ySecond > s) {
						return StrokeDirection.GoalPost;
					} else
						return StrokeDirection.None;
				} else {
					return StrokeDirection.None;
				}
			} else {
				return StrokeDirection.None;
			}
		} else {
			// Example: xFirst 30 and xSecond 90 give 0.33, outside 0.5 to 2, so None; a zero
			// xSecond fails both sign tests and also gives None.
			float proportion = xFirst / xSecond;

			double a = 0.5;
			double b = 2;
			if (xFirst > 0.0f && xSecond > 0.0f) {
				if (proportion > a && proportion < b) {
					return StrokeDirection.OpenBracket;
				} else {
					return StrokeDirection.None;
				}
			} else if (xFirst < 0.0f && xSecond < 0.0f) {
				if (proportion > a && proportion < b) {
					return StrokeDirection.CloseBracket;
				} else {
					return StrokeDirection.None;
				}
			} else {
				return StrokeDirection.None;
			}
		}

	}

}
