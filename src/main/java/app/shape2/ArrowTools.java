/*
 * Recognises hand-drawn arrowheads on connectors, tests whether a two-stroke gesture brackets a
 * connector or a figure outline, and builds the marker figures drawn at connector ends.
 * setEndArrow sends a closed polyline to findArrowTip, which walks a subdivided curve, and an open
 * one to findArrowTipPair one segment at a time. It then records in the passed ConnectorStyle
 * which end got the arrow. isHitOnPath and isHitOnShape rely on isBracketMatch and hitsBothEnds,
 * and every one of these checks requires each stroke of the Intersection to be crossed between 15%
 * and 85% of its length. createArrowhead maps an Arrowhead value to a new figure, and
 * straightenSegments snaps inner path points to the grid; neither depends on the others.
 */
package app.shape2;

import android.util.Pair;

import app.connector.Arrowhead;
import app.connector.ConnectorStyle;
import app.connector.EndSide;
import app.curve.CurveMath;
import app.draw.connector.PathGeometry;
import app.theme.ThemeColor;
import app.shapes.Intersection;
import app.shapes.Shape;

import com.pellevex.data.ApplicationData;

import java.util.ArrayList;

/**
 * Holds only static methods and no fields, so calls share no state and may come in any order.
 */
public class ArrowTools
{

  /** Find the arrow end, if any. */
  public static boolean setEndArrow(final ArrowConnector connector, final Shape arrowTip, final float sideLength, ConnectorStyle style)
  {
    // Only polyline connectors are examined; any other ArrowConnector yields false and leaves
    // style untouched.
    if (!(connector instanceof PolylineShape)) {
      return false;
    }

    // Curves are handled differently from polylines.
    final PolylineShape polyline = (PolylineShape) connector;
    // A closed polyline is treated as one curve and tested as a whole; an open one is tested below
    // one straight segment at a time.
    if (polyline.isClosed()) {
      final ArrayList<Point2D> curvePoints = polyline.getPoints();
      final Point2D curveStart = curvePoints.get(0);
      final Point2D curveEnd = curvePoints.get(curvePoints.size() - 1);
      // sideLength is passed on as the multiplier on the arrowhead size limit inside findArrowTip.
      final Point2D intersection = findArrowTip(arrowTip, polyline, sideLength);
      // The == tests rely on identity: findArrowTip returns the very first or last object of
      // getPoints(), so a copy with equal coordinates would not match.
      if ((intersection != null) && (intersection == curveStart)) {
        // An arrow at the start goes to end A, drawn as LINE when no start node is attached and as
        // NONE when that end is attached to a node.
        if(connector.getStartNode()==null){
            style.end=EndSide.A;
            style.shape=Arrowhead.LINE;
        }else{
            style.end=EndSide.A;
            style.shape=Arrowhead.NONE;
        }
        return true;
      } else if ((intersection != null) && (intersection == curveEnd)) {
        // A tip at the last point goes to end B, drawn as LINE when getEndNode() is null and as
        // NONE otherwise.
        style.end=EndSide.B;
        style.shape=Arrowhead.LINE;
        if(connector.getEndNode()==null){
            style.end=EndSide.B;
            style.shape=Arrowhead.LINE;
        }else{
            style.end=EndSide.B;
            style.shape=Arrowhead.NONE;
        }
        return true;
      }
    } else {
      final ArrayList<Point2D> polylinePoints = polyline.getPoints();
      final int size = polylinePoints.size();
      // Each adjacent pair of points is one segment; a polyline with fewer than two points runs no
      // iteration and returns false.
      for (int i = 0; i < size - 1; i++) {
        final Point2D head = polylinePoints.get(i);
        final Point2D tail = polylinePoints.get(i + 1);
        // The first segment whose arrowhead test succeeds decides the result, so later segments
        // are not examined.
        final Point2D intersection = findArrowTipPair(head, tail, arrowTip, sideLength);
        // End A is set when the segment's head comes back and end B when its tail does, whatever
        // index i the segment has; identity works because findArrowTipPair returns head or tail
        // itself.
        if ((intersection != null) && (intersection == head)) {
          if(connector.getStartNode()==null){
            style.end=EndSide.A;
            style.shape=Arrowhead.LINE;
          }else{
            style.end=EndSide.A;
            style.shape=Arrowhead.NONE;
          }
          return true;
        } else if ((intersection != null) && (intersection == tail)) {
          style.end=EndSide.B;
          style.shape=Arrowhead.LINE;
          if(connector.getEndNode()==null){
            style.end=EndSide.B;
            style.shape=Arrowhead.LINE;
          }else{
            style.end=EndSide.B;
            style.shape=Arrowhead.NONE;
          }
          return true;
        }
      }
    }
    // Reached when no test matched; style is then unchanged.
    return false;
  }

  /**
   * Return true if both lines of the intersection cross the polyline,
   * at a reasonable angle and near the middle of each line.
   */
  private static boolean isBracketMatch(final Intersection intersection, PolylineShape polyline)
  {
    // intersect fills hit1 and hit2 with the crossing of each stroke, and the angle and percentage
    // tests below read them.
    final Point2D hit1 = new Point2D(0, 0);
    final Point2D hit2 = new Point2D(0, 0);
    // Both strokes must cross the polyline; if either misses, false is returned without measuring
    // anything.
    if (GeometryUtils.intersect(intersection.first, polyline, hit1) && GeometryUtils.intersect(intersection.second, polyline, hit2)) {
      final Point2D a1 = intersection.first.getPoints().get(0);
      final Point2D a2 = intersection.first.getPoints().get(intersection.first.getPoints().size() - 1);
      final Point2D b1 = intersection.second.getPoints().get(0);
      final Point2D b2 = intersection.second.getPoints().get(intersection.second.getPoints().size() - 1);
      // The angleAt result must lie strictly between a quarter and three quarters of pi, that is
      // 45 to 135 degrees.
      final double apex = GeometryUtils.angleAt(a1, hit1, hit2);
      if ((apex > Math.PI * .75) || (apex < Math.PI * .25)) {
        // The angle between the two lines is too wide or too narrow
        return false;
      }
      // hit1 must lie 15% to 85% along the first line
      // and hit2 must lie 15% to 85% along the second line
      final double pct11 = (double) GeometryUtils.distance(a1, hit1) / GeometryUtils.distance(a1, a2);
      // The second ratio is measured from the stroke's end b2, not from b1. A stroke of 100
      // crossed 10 from a1 gives 0.1 and fails, while one crossed 20 from b2 gives 0.2 and passes.
      // The (double) cast means a zero-length stroke gives NaN or infinity rather than an
      // exception, and both fail the range test.
      final double pct12 = (double) GeometryUtils.distance(b2, hit2) / GeometryUtils.distance(b1, b2);
      return (pct11 > .15) && (pct11 < .85) && (pct12 > .15) && (pct12 < .85);
    }
    return false;
  }

  /**
   * Return the midpoint of the given polyline.
   * @return Returns a Pair containing the midpoint and the index of the segment that contains it,
   * or null if the polyline has fewer than two points.
   */
  public static Pair<Point2D, Integer> findMidpoint(final PolylineShape polyline)
  {
    // Fewer than two points gives null. A closed polyline with enough points always comes back
    // with segment index 0.
    final int pointsize = polyline.getPoints().size();
    if (pointsize < 2) {
      return null;
    }
    float targetPct = .5f;
    Point2D intersection = null;
    int segment = 0;
    // Closed polylines are curves, so their midpoint comes from CurveMath.midpoint over the
    // control points rather than from straight segment lengths.
    if (polyline.isClosed()) {
      intersection = CurveMath.midpoint(polyline.getPoints());
    } else {
      int size = polyline.getPoints().size();
      float totalLength = 0;
      // The first pass sums the straight segment lengths; the second pass walks them again to find
      // where half of that total falls.
      for (int i = 0; i < size - 1; i++) {
        final Point2D head = polyline.getPoints().get(i);
        totalLength += GeometryUtils.distance(head, polyline.getPoints().get(i+1));
      }
      float measuredLength = 0;
      float target = totalLength * targetPct;
      for (int i = 0; i < size - 1; i++) {
        final Point2D head = polyline.getPoints().get(i);
        measuredLength+=GeometryUtils.distance(head,polyline.getPoints().get(i+1));
        // The strict > places a midpoint that falls exactly on a vertex on the following segment.
        // For (0,0),(10,0),(10,10) the total is 20 and the target 10. After segment 0 the sum is
        // 10, which is not greater, so segment 1 brings it to 20. The overshoot 10 is then passed
        // to offsetAlong with point 2 first and point 1 second, and segment becomes 1.
        if (measuredLength > target) {
          final float offsetLength2 = measuredLength - target;
          intersection = GeometryUtils.offsetAlong(polyline.getPoints().get(i + 1), polyline.getPoints().get(i), offsetLength2);
          segment = i;
          break;
        }
      }
    }
    // If every segment has zero length, the total is 0, no running sum exceeds it, and the pair
    // holds a null point with segment 0.
    return new Pair<Point2D, Integer>(intersection, segment);
  }

  /**
   * Return the controlPoint on curve that marks the arrow tip. Return
   * null if there is no match.
   */
  public static Point2D findArrowTip(final Shape arrowHead, PolylineShape curve, float arrowAmbiguousBonus)
  {
    // The control points are subdivided into a dense point list, which is walked segment by
    // segment to find where the curve crosses the arrowhead lines.
    final ArrayList<Point2D> curvePoints = CurveMath.subdivideCurve(curve.getPoints());
    // startPoint receives the first crossing with the chord, slope1Point the first crossing with
    // the leg from tip to base, and slope2Point the first crossing with the leg from tip to the
    // third point.
    final Point2D startPoint = new Point2D(0, 0);
    final Point2D slope1Point = new Point2D(0, 0);
    final Point2D slope2Point = new Point2D(0, 0);
    // Control points 0 and 1 are read before any check, so the curve needs at least two points.
    // curveEnd1 and curveEnd4 are the list's own first and last objects, which setEndArrow
    // compares by identity.
    final Point2D curveEnd1 = curve.getPoints().get(0);
    final Point2D curveEnd2 = curve.getPoints().get(1);
    final Point2D curveEnd3;
    if (3 < curve.getPoints().size()) {
      curveEnd3 = curve.getPoints().get(2);
    }
    final Point2D curveEnd4 = curve.getPoints().get(curve.getPoints().size() - 1);
    
    if ((curvePoints != null) && (curvePoints.size()>1)) {
      // Only a shape whose bounds equals StrokeKind.Arrow qualifies. Its drawable must be a
      // three-point polyline: the base, the tip at index 1, and the other outer point.
      if (!arrowHead.bounds.equals(Shape.StrokeKind.Arrow)) {
        return null;
      }
      PolylineShape arrowHeadPolyline = (PolylineShape) arrowHead.drawable;
      if (arrowHeadPolyline.getPoints().size() != 3) {
        return null;
      }
      // Validate the arrowhead geometry, and return null if it's bogus.
      // For now, that's just a test to see if either side is too much
      // longer than the other. Another way to be bogus would be
      // if the arrow form would have to be too big.
      Point2D arrowBase = arrowHeadPolyline.getPoints().get(0);
      Point2D arrowPoint = arrowHeadPolyline.getPoints().get(1);
      Point2D arrowPoint2 = arrowHeadPolyline.getPoints().get(2);
      // leg1 runs from the base to the tip and leg2 from the tip to the third point. The shorter
      // leg must be at least 0.3 of the longer, so legs of 10 and 40 (ratio 0.25) are refused.
      double leg1Length = GeometryUtils.distance(arrowBase, arrowPoint);
      double leg2Length = GeometryUtils.distance(arrowPoint, arrowPoint2);
      if (leg1Length > leg2Length) {
        if ((leg2Length / leg1Length) < .3) {
          return null;
        }
      } else {
        if ((leg1Length / leg2Length) < .3) {
          return null;
        }
      }

      // Validate the arrowhead size. Make sure it's not huge.
      float maxApparentArrowArea = 350;
      // The size limit is the larger of 350 and 85% of ApplicationData.smallestScreenSide, scaled
      // by arrowAmbiguousBonus. With a smallest side of 600 the limit is 510, and a bonus of 1.5
      // lets the two legs sum to at most 765.
      if (maxApparentArrowArea < (ApplicationData.smallestScreenSide * .85f)) {
        maxApparentArrowArea = ApplicationData.smallestScreenSide * .85f;
      }
      if ((leg1Length + leg2Length) > maxApparentArrowArea * arrowAmbiguousBonus) {
        return null;
      }

      // polyline1 is the chord across the open side of the arrowhead, from the base to the third
      // point; the two slope lines are the legs, both starting at the tip.
      final PolylineShape polyline1 = new PolylineShape();
      polyline1.getPoints().add(arrowBase);
      polyline1.getPoints().add(arrowPoint2);
      final PolylineShape polyline2slope = new PolylineShape();
      polyline2slope.getPoints().add(arrowPoint);
      polyline2slope.getPoints().add(arrowBase);
      final PolylineShape polyline3slope = new PolylineShape();
      polyline3slope.getPoints().add(arrowPoint);
      polyline3slope.getPoints().add(arrowPoint2);
      Point2D startInter = null;
      boolean direction1 = false;
      boolean direction2 = false;
      boolean direction3 = false;
      int start = 0;
      // Each pass takes the next segment of the subdivided curve. The flag guards keep only the
      // first crossing with each line in its output point. startInter keeps the start of the first
      // curve segment that crossed any of the three lines.
      do {
        final PolylineShape polyline4 = new PolylineShape();
        polyline4.addPoint(curvePoints.get(start));
        start += 1;
        polyline4.addPoint(curvePoints.get(start));
        if (direction1 == false && GeometryUtils.intersect(polyline1, polyline4, startPoint)) {
          direction1 = true;
          if (startInter == null) {
            startInter = curvePoints.get(start - 1);
          }
        }
        if (direction2 == false && GeometryUtils.intersect(polyline3slope, polyline4, slope2Point)) {
          direction2 = true;
          if (startInter == null) {
            startInter = curvePoints.get(start - 1);
          }
        }
        if (direction3 == false && GeometryUtils.intersect(polyline2slope, polyline4, slope1Point)) {
          direction3 = true;
          if (startInter == null) {
            startInter = curvePoints.get(start - 1);
          }
        }
        // The walk stops once the chord and at least one leg have been crossed; otherwise it runs
        // to the end of the subdivided points.
        if ((direction2 && direction1 && direction3) || (direction1 && direction2) || (direction1 && direction3)) {
          break;
        }

      } while (start < curvePoints.size() - 1);
      // Without a chord crossing, no tip is reported.
      if (direction1) {
        if (direction2) {
          // The curve must cross the second leg in its half next to the tip.
          double firstToSecond = GeometryUtils.distance(arrowPoint, slope2Point);
          if ((firstToSecond / leg2Length) > .5) {
            return null;
          }
          // If the chord crossing lies nearer to startInter than the leg crossing does, the last
          // control point is returned; otherwise the first is returned.
          if (GeometryUtils.distance(startInter, startPoint) < GeometryUtils.distance(startInter, slope2Point)) {
            return curveEnd4;
          } else {
            return curveEnd1;
          }
        } else if (direction3) {
          // The curve must cross the first leg in its half next to the tip.
          double firstToSecond = GeometryUtils.distance(arrowPoint, slope1Point);
          if ((firstToSecond / leg1Length) > .5) {
            return null;
          }
          if (GeometryUtils.distance(startInter, startPoint) < GeometryUtils.distance(startInter, slope1Point)) {
            return curveEnd4;
          } else {
            return curveEnd1;
          }
        } else if (GeometryUtils.angleAt(curveEnd1, startPoint, arrowPoint) < .125 * Math.PI) {
          double dist1 = GeometryUtils.distance(curveEnd1, startPoint);
          double dist2 = GeometryUtils.distance(arrowPoint, startPoint);
          // The end must lie at least half as far from the crossing as the tip does: with the tip
          // 20 away and the end 8 away the ratio is 0.4, so there is no match.
          if ((dist1 / dist2) < .5) {
            return null;
          }
          // The start of the curve points at the tip
          return curveEnd1;
        } else if (GeometryUtils.angleAt(curveEnd4, startPoint, arrowPoint) < .125 * Math.PI) {
          double dist1 = GeometryUtils.distance(curveEnd4, startPoint);
          double dist2 = GeometryUtils.distance(arrowPoint, startPoint);
          if ((dist1 / dist2) < .5) {
            return null;
          }
          // The end of the curve points at the tip
          return curveEnd4;
        }
      }
    }
    return null;
  }

  /**
   * Returns the controlPoint on curve that marks the arrow tip. Returns null if there is no match.
   */
  public static Point2D findArrowTipPair(final Point2D firstPoint, final Point2D nextPoint, final Shape arrowHead, float arrowAmbiguousBonus)
  {
    // Applies the same shape, leg-ratio and size checks as findArrowTip, but against one straight
    // segment, so no subdivision is needed.
    if (arrowHead.bounds.equals(Shape.StrokeKind.Arrow)) {
      final PolylineShape arrowHeadPolyline = (PolylineShape) arrowHead.drawable;
      if (arrowHeadPolyline.getPoints().size() == 3) {
        // Validate the arrowhead geometry, and return null if it's bogus.
        // For now, that's just a test to see if either side is too much
        // longer than the other. Another way to be bogus would be
        // if the arrow form would have to be too big.
        Point2D arrowBase = arrowHeadPolyline.getPoints().get(0);
        Point2D arrowPoint = arrowHeadPolyline.getPoints().get(1);
        Point2D arrowPoint2 = arrowHeadPolyline.getPoints().get(2);
        double leg1Length = GeometryUtils.distance(arrowBase, arrowPoint);
        double leg2Length = GeometryUtils.distance(arrowPoint, arrowPoint2);
        if (leg1Length > leg2Length) {
          if ((leg2Length / leg1Length) < .3) {
            return null;
          }
        } else {
          if ((leg1Length / leg2Length) < .3) {
            return null;
          }
        }
        // Validate the arrowhead size. Make sure it's not huge.
        float maxApparentArrowArea = 350;
        // The size limit matches findArrowTip: the larger of 350 and 85% of the smallest screen
        // side, times arrowAmbiguousBonus.
        if (maxApparentArrowArea < (ApplicationData.smallestScreenSide * .85f)) {
          maxApparentArrowArea = ApplicationData.smallestScreenSide * .85f;
        }
        if ((leg1Length + leg2Length) > maxApparentArrowArea * arrowAmbiguousBonus) {
          return null;
        }
        // The segment must cross the chord between the base and the third point; intersection
        // receives that crossing.
        PolylineShape polyline1 = new PolylineShape();
        polyline1.getPoints().add(arrowBase);
        polyline1.getPoints().add(arrowPoint2);
        PolylineShape polyline2 = new PolylineShape();
        polyline2.getPoints().add(firstPoint);
        polyline2.getPoints().add(nextPoint);
        Point2D intersection = new Point2D(0, 0);
        if (GeometryUtils.intersect(polyline1, polyline2, intersection)) {
          // The segment must point at the tip from one of its ends
          double angle = GeometryUtils.angleAt(nextPoint, intersection, arrowPoint);
          // Under an eighth of pi, nextPoint lies on the tip's side of the crossing. The tip must
          // then be less than twice as far from the crossing as nextPoint is: with nextPoint 10
          // away, a tip 15 away passes and one 25 away does not.
          if (angle < .125 * Math.PI) {
            if (GeometryUtils.distance(intersection, arrowPoint) < GeometryUtils.distance(intersection, nextPoint)*2) {
              return nextPoint;
            } 
          } else if (angle > 7 * Math.PI / 8) {
            if (GeometryUtils.distance(intersection, arrowPoint) < GeometryUtils.distance(intersection, firstPoint)*2) {
              return firstPoint;
            }
          }
        }
      }
    }
    return null;
  }

    
  /**
   * A closed connector goes to hitsBothEnds. An open one passes if any single segment satisfies
   * isBracketMatch. Non-polyline connectors give false.
   */
  public static boolean isHitOnPath(ArrowConnector connector, Intersection intersection)
    {
	if (connector instanceof PolylineShape)
	{
	    PolylineShape connectorpoly = (PolylineShape) connector;

	    // Closed connectors must be crossed by both lines of the intersection.
	    // The case of open validates each segment as a bracket, one at a time.

	    if (!connectorpoly.isClosed())
	    {
		// One followLine and one points list are reused for every segment; the list is cleared,
		// refilled and handed to setPoints each time.
		final PolylineShape followLine = new PolylineShape();
		final ArrayList<Point2D> points = new ArrayList<>();
		final int nodeCount = connector.getPoints().size();
		// A connector with fewer than two points runs no iteration and returns false.
		for (int node=0; node<nodeCount-1; ++node) // For the full length of the polyline
		{
		    points.clear();
		    points.add(connector.getPoints().get(node));
		    points.add(connector.getPoints().get(node+1));
		    followLine.setPoints(points);
		    final boolean isBrk = isBracketMatch(intersection, followLine);
		    if (isBrk)
		    {
			return true;
		    }
		}
	    } else   {
		return hitsBothEnds(intersection, connectorpoly);
	    }
	}
	return false;
    }
    
    /**
     * Returns true when the two strokes of intersection bracket the outline of the figure. app.shape2.Shape
     * types not handled here give false.
     */
    public static boolean isHitOnShape(app.shape2.Shape figure, Intersection intersection)
    {
	if (figure instanceof GroupShape)
	{
	    // A group is tested by its first member
	    final app.shape2.Shape first = ((GroupShape) figure).children.get(0);
	    if (first != null)
	    {
		return isHitOnShape(first, intersection);
	    }
	} else if (figure instanceof PolylineShape2)
	{
	    final PolylineShape2 polygon = (PolylineShape2) figure;
	    final ArrayList<Point2D> points = new ArrayList<>();
	    final PolylineShape followLine = new PolylineShape();
	    // The polygon needs at least one point, since its last point is read before the loop.
	    // Every edge, including the closing one, is tested with isBracketMatch, and the first
	    // match returns true.
	    final int nodeCount = polygon.getPoints().size();
	    // The outline is closed, so the first edge runs from the last point to the first
	    Point2D previous = polygon.getPoints().get(nodeCount - 1);
	    for (int node=0; node<nodeCount; ++node)
	    {
		final Point2D current = polygon.getPoints().get(node);
		points.clear();
		points.add(previous);
		points.add(current);
		followLine.setPoints(points);
		if (isBracketMatch(intersection, followLine))
		{
		    return true;
		}
		previous = current;
	    }
	    return false;
	} else if (figure instanceof EllipseShape)
	{
	    final EllipseShape box = (EllipseShape) figure;
	    // The ellipse outline comes from PathGeometry.ellipsePoints as a point list and is walked
	    // as closed edges.
	    final ArrayList<Point2D> outline = PathGeometry.ellipsePoints(box.getCenter(), box.getWidth(), box.getHeight(), 6);
	    final ArrayList<Point2D> points = new ArrayList<>();
	    final PolylineShape followLine = new PolylineShape();
	    final int nodeCount = outline.size();
	    // The outline is closed, so the first edge runs from the last point to the first
	    Point2D previous = outline.get(nodeCount - 1);
	    final Point2D hit1 = new Point2D(0, 0);
	    final Point2D hit2 = new Point2D(0, 0);
	    boolean firstHit = false;
	    boolean secondHit = false;
	    for (int node=0; node<nodeCount; ++node)
	    {
		final Point2D current = outline.get(node);
		points.clear();
		points.add(previous);
		points.add(current);
		followLine.setPoints(points);
		// Each stroke's first crossing with any edge is kept in hit1 or hit2, so the two strokes
		// may cross different edges.
		if (!firstHit && GeometryUtils.intersect(intersection.first, followLine, hit1))
		{
		    firstHit = true;
		}
		if (!secondHit && GeometryUtils.intersect(intersection.second, followLine, hit2))
		{
		    secondHit = true;
		}
		// The walk also stops early when one edge alone satisfies isBracketMatch, but the result
		// is still decided only by the hit flags below.
		if ((firstHit && secondHit) || isBracketMatch(intersection, followLine))
		{
		    break;
		}
		previous = current;
	    }
	    if (firstHit && secondHit)
	    {
		final Point2D a1 = intersection.first.getPoints().get(0);
		final Point2D a2 = intersection.first.getPoints().get(intersection.first.getPoints().size() - 1);
		final Point2D b1 = intersection.second.getPoints().get(0);
		final Point2D b2 = intersection.second.getPoints().get(intersection.second.getPoints().size() - 1);
		// This applies the 15% to 85% rule of isBracketMatch without its angle test: a stroke of
		// 50 crossed 5 from its start gives 0.1 and fails.
		final double pct11 = (double) GeometryUtils.distance(a1, hit1) / GeometryUtils.distance(a1, a2);
		final double pct12 = (double) GeometryUtils.distance(b2, hit2) / GeometryUtils.distance(b1, b2);
		if ((pct11 > .15) && (pct11 < .85) && (pct12 > .15) && (pct12 < .85))
		{
		    return true;
		}
	    }
	    return false;
	}
	return false;
    }

  /**
   * Return true if both lines of the intersection cross the subdivided curve
   * near the middle of each line.
   */
  private static boolean hitsBothEnds(final Intersection intersection, final PolylineShape curve)
  {
    // Unlike isBracketMatch, the strokes may cross different segments of the subdivided curve and
    // no angle is checked. A null or single-point subdivision gives false.
    final ArrayList<Point2D> curvePoints = CurveMath.subdivideCurve(curve.getPoints());
    final Point2D hit1 = new Point2D(0, 0);
    final Point2D hit2 = new Point2D(0, 0);
    if ((curvePoints != null) && (curvePoints.size() > 1)) {
      boolean firstHit = false;
      boolean secondHit = false;
      for (int i = 0; i < curvePoints.size() - 1; i++) {
        final PolylineShape segment = new PolylineShape();
        segment.addPoint(curvePoints.get(i));
        segment.addPoint(curvePoints.get(i + 1));
        // The flags stop later segments from overwriting the first crossing found for each stroke.
        if (!firstHit && GeometryUtils.intersect(intersection.first, segment, hit1)) {
          firstHit = true;
        }
        if (!secondHit && GeometryUtils.intersect(intersection.second, segment, hit2)) {
          secondHit = true;
        }
        if (firstHit && secondHit) {
          break;
        }
      }
      if (firstHit && secondHit) {
        final Point2D a1 = intersection.first.getPoints().get(0);
        final Point2D a2 = intersection.first.getPoints().get(intersection.first.getPoints().size() - 1);
        final Point2D b1 = intersection.second.getPoints().get(0);
        final Point2D b2 = intersection.second.getPoints().get(intersection.second.getPoints().size() - 1);
        final double pct11 = (double) GeometryUtils.distance(a1, hit1) / GeometryUtils.distance(a1, a2);
        final double pct12 = (double) GeometryUtils.distance(b2, hit2) / GeometryUtils.distance(b1, b2);
        // For example, strokes of 40 crossed 10 from a1 and 30 from b2 give 0.25 and 0.75, both
        // inside the range.
        if ((pct11 > .15) && (pct11 < .85) && (pct12 > .15) && (pct12 < .85)) {
          return true;
        }
      }
      return false;
    }
    return false;
  }

  /**
   * Builds the figure drawn at a connector end for the given arrowhead style.
   * Returns null for Arrowhead.NONE.
   */
  public static app.shape2.Shape createArrowhead(final Arrowhead style, final Point2D tip, final float angle, final ThemeColor color, final float strokeWidth)
  {
    // A null color falls back to ThemeColor.defaultColor for every style.
    ThemeColor lineColor = ThemeColor.defaultColor;
    if (color != null) {
      lineColor = color;
    }
    // Each style builds its own new figure. A style that matches none of the branches falls
    // through to the open V at the end.
    if (style.equals(Arrowhead.NONE)) {
      return null;
    }
    if (style.equals(Arrowhead.CIRCLE) || style.equals(Arrowhead.SCIRCLE)) {
      // The center is moved half a diameter from tip along angle, and the diameter is strokeWidth
      // plus 10: with strokeWidth 2 the center is offset 6 and the diameter is 12.
      final Point2D center = GeometryUtils.offsetPolar(tip, strokeWidth / 2.0f + 5.0f, angle);
      final float diameter = strokeWidth + 10.0f;
      final MarkerRenderer circle = new MarkerRenderer(center, diameter, diameter);
      circle.setStrokeColor(lineColor);
      circle.setStrokeWidth(strokeWidth);
      circle.setPointCount(32);
      // The S-prefixed variants fill with the line color and the plain ones with
      // ThemeColor.background; the diamond and triangle branches split the same way.
      if (style.equals(Arrowhead.SCIRCLE)) {
        circle.setFillColor(lineColor);
      } else {
        circle.setFillColor(ThemeColor.background);
      }
      return circle;
    }
    if (style.equals(Arrowhead.DIAMOND) || style.equals(Arrowhead.SDIAMOND)) {
      // Two corners sit at distance side from tip, 0.523 rad to either side of angle. The far
      // corner lies along angle at twice side times cos(0.523), so the four points form a rhombus.
      // With strokeWidth 2, side is 13.1 and the far corner is about 22.7 from tip.
      final double side = 11.1f + strokeWidth;
      final double cosHalfAngle = Math.cos(0.523f);
      final double leftAngle = angle - 0.523f;
      final Point2D left = new Point2D(tip.getX() + (float) (Math.cos(leftAngle) * side), tip.getY() + (float) (Math.sin(leftAngle) * side));
      final double length = (float) (cosHalfAngle * side * 2.0);
      final Point2D far = new Point2D(tip.getX() + (float) (Math.cos(angle) * length), tip.getY() + (float) (Math.sin(angle) * length));
      final double rightAngle = angle + 0.523f;
      final Point2D right = new Point2D(tip.getX() + (float) (Math.cos(rightAngle) * side), tip.getY() + (float) (Math.sin(rightAngle) * side));
      final PathShapeRenderer diamond = new PathShapeRenderer();
      diamond.setStrokeWidth(strokeWidth);
      diamond.setStrokeColor(lineColor);
      diamond.getPoints().add(tip);
      diamond.getPoints().add(left);
      diamond.getPoints().add(far);
      diamond.getPoints().add(right);
      if (style.equals(Arrowhead.SDIAMOND)) {
        diamond.setFillColor(lineColor);
      } else {
        diamond.setFillColor(ThemeColor.background);
      }
      diamond.setSelected(true);
      return diamond;
    }
    if (style.equals(Arrowhead.TRIANGLE) || style.equals(Arrowhead.STRIANGLE)) {
      // Both sides run arrowHeadLength plus strokeWidth from tip, 0.5 rad to either side of angle;
      // the three points tip, left and right outline the triangle.
      final double leftAngle = angle - 0.5f;
      final Point2D left = new Point2D(tip.getX() + (float) (Math.cos(leftAngle) * (ArrowShape.arrowHeadLength + strokeWidth)), tip.getY() + (float) (Math.sin(leftAngle) * (ArrowShape.arrowHeadLength + strokeWidth)));
      final double rightAngle = angle + 0.5f;
      final Point2D right = new Point2D(tip.getX() + (float) (Math.cos(rightAngle) * (ArrowShape.arrowHeadLength + strokeWidth)), tip.getY() + (float) (Math.sin(rightAngle) * (ArrowShape.arrowHeadLength + strokeWidth)));
      final PathShapeRenderer triangle = new PathShapeRenderer();
      triangle.setStrokeWidth(strokeWidth);
      triangle.setStrokeColor(lineColor);
      triangle.getPoints().add(tip);
      triangle.getPoints().add(left);
      triangle.getPoints().add(right);
      if (style.equals(Arrowhead.STRIANGLE)) {
        triangle.setFillColor(lineColor);
      } else {
        triangle.setFillColor(ThemeColor.background);
      }
      triangle.setSelected(true);
      return triangle;
    }
    if (style.equals(Arrowhead.LINE2)) {
      final double direction = angle;
      // The result is a single stroke of twice arrowHeadLength, centred 10 from tip and turned 0.8
      // rad from the connector direction, wrapped in a GroupShape.
      final Point2D center = GeometryUtils.offsetPolar(tip, 10.0f, direction);
      final double crossAngle = direction + 0.8;
      final Point2D start = new Point2D(center.getX() - (float) Math.cos(crossAngle) * ArrowShape.arrowHeadLength, center.getY() - (float) Math.sin(crossAngle) * ArrowShape.arrowHeadLength);
      final Point2D end = new Point2D(center.getX() + (float) Math.cos(crossAngle) * ArrowShape.arrowHeadLength, center.getY() + (float) Math.sin(crossAngle) * ArrowShape.arrowHeadLength);
      final ArrayList<Point2D> points = new ArrayList<>(2);
      points.add(start);
      points.add(end);
      final LabeledLine line = new LabeledLine(points);
      line.setStrokeColor(lineColor);
      line.setFillColor(lineColor);
      final GroupShape group = new GroupShape();
      group.children.add(line);
      return group;
    }
    if (style.equals(Arrowhead.ZEROONE)) {
      final double direction = angle;
      // A circle of size 10 sits 20 from tip. A bar across the direction sits 8 from tip and
      // reaches arrowHeadLength to each side.
      final Point2D center = GeometryUtils.offsetPolar(tip, 20.0f, direction);
      final MarkerRenderer circle = new MarkerRenderer(center, 10.0f, 10.0f);
      circle.setStrokeColor(lineColor);
      circle.setStrokeColor(lineColor);
      circle.setFillColor(ThemeColor.background);
      circle.setPointCount(32);
      final Point2D barCenter = GeometryUtils.offsetPolar(tip, 8.0f, direction);
      final double leftAngle = direction - Math.PI / 2;
      final Point2D left = new Point2D(barCenter.getX() + (float) Math.cos(leftAngle) * ArrowShape.arrowHeadLength, barCenter.getY() + (float) Math.sin(leftAngle) * ArrowShape.arrowHeadLength);
      final double rightAngle = direction + Math.PI / 2;
      final Point2D right = new Point2D(barCenter.getX() + (float) Math.cos(rightAngle) * ArrowShape.arrowHeadLength, barCenter.getY() + (float) Math.sin(rightAngle) * ArrowShape.arrowHeadLength);
      final ArrayList<Point2D> points = new ArrayList<>(2);
      points.add(left);
      points.add(right);
      final LabeledLine bar = new LabeledLine(points);
      bar.setStrokeColor(lineColor);
      bar.setFillColor(lineColor);
      final GroupShape group = new GroupShape();
      group.children.add(circle);
      group.children.add(bar);
      return group;
    }
    if (style.equals(Arrowhead.ZEROMORE)) {
      final double direction = angle;
      final Point2D center = GeometryUtils.offsetPolar(tip, 20.0f, direction);
      final MarkerRenderer circle = new MarkerRenderer(center, 10.0f, 10.0f);
      circle.setStrokeColor(lineColor);
      circle.setStrokeColor(lineColor);
      circle.setFillColor(ThemeColor.background);
      circle.setPointCount(32);
      // The crow's foot runs from a point beside tip, through foot 15 along the direction, to the
      // point on tip's other side; each side point is arrowHeadLength off at a right angle. The
      // circle sits further out, at 20.
      final Point2D foot = GeometryUtils.offsetPolar(tip, 15.0f, direction);
      final double leftAngle = direction - Math.PI / 2;
      final Point2D left = new Point2D(tip.getX() + (float) Math.cos(leftAngle) * ArrowShape.arrowHeadLength, tip.getY() + (float) Math.sin(leftAngle) * ArrowShape.arrowHeadLength);
      final double rightAngle = direction + Math.PI / 2;
      final Point2D right = new Point2D(tip.getX() + (float) Math.cos(rightAngle) * ArrowShape.arrowHeadLength, tip.getY() + (float) Math.sin(rightAngle) * ArrowShape.arrowHeadLength);
      final ArrayList<Point2D> points = new ArrayList<>(2);
      points.add(left);
      points.add(foot);
      points.add(right);
      final LabeledLine crowFoot = new LabeledLine(points);
      crowFoot.setStrokeColor(lineColor);
      crowFoot.setFillColor(lineColor);
      final GroupShape group = new GroupShape();
      group.children.add(crowFoot);
      group.children.add(circle);
      return group;
    }
    if (style.equals(Arrowhead.ONEONE)) {
      final double direction = angle;
      // Two parallel bars cross the direction at 20 and 15 from tip, each reaching arrowHeadLength
      // to either side of its center.
      final Point2D barCenter = GeometryUtils.offsetPolar(tip, 20.0f, direction);
      final double leftAngle = direction - Math.PI / 2;
      final Point2D left = new Point2D(barCenter.getX() + (float) Math.cos(leftAngle) * ArrowShape.arrowHeadLength, barCenter.getY() + (float) Math.sin(leftAngle) * ArrowShape.arrowHeadLength);
      final double rightAngle = Math.PI / 2 + direction;
      final Point2D right = new Point2D(barCenter.getX() + (float) Math.cos(rightAngle) * ArrowShape.arrowHeadLength, barCenter.getY() + (float) Math.sin(rightAngle) * ArrowShape.arrowHeadLength);
      final ArrayList<Point2D> points = new ArrayList<>(2);
      points.add(left);
      points.add(right);
      final LabeledLine bar = new LabeledLine(points);
      bar.setStrokeColor(lineColor);
      bar.setFillColor(lineColor);
      final Point2D secondCenter = GeometryUtils.offsetPolar(tip, 15.0f, direction);
      final Point2D secondLeft = new Point2D(secondCenter.getX() + (float) Math.cos(leftAngle) * ArrowShape.arrowHeadLength, secondCenter.getY() + (float) Math.sin(leftAngle) * ArrowShape.arrowHeadLength);
      final Point2D secondRight = new Point2D(secondCenter.getX() + (float) Math.cos(rightAngle) * ArrowShape.arrowHeadLength, secondCenter.getY() + (float) Math.sin(rightAngle) * ArrowShape.arrowHeadLength);
      final ArrayList<Point2D> secondPoints = new ArrayList<>(2);
      secondPoints.add(secondLeft);
      secondPoints.add(secondRight);
      final LabeledLine secondBar = new LabeledLine(secondPoints);
      secondBar.setStrokeColor(lineColor);
      secondBar.setFillColor(lineColor);
      final GroupShape group = new GroupShape();
      group.children.add(bar);
      group.children.add(secondBar);
      return group;
    }
    if (style.equals(Arrowhead.ONEMORE)) {
      final double direction = angle;
      // This is a bar 20 from tip plus the crow's foot used by ZEROMORE, which runs from beside
      // tip to a point 15 out, without the circle.
      final Point2D barCenter = GeometryUtils.offsetPolar(tip, 20.0f, direction);
      final double leftAngle = direction - Math.PI / 2;
      final Point2D left = new Point2D(barCenter.getX() + (float) Math.cos(leftAngle) * ArrowShape.arrowHeadLength, barCenter.getY() + (float) Math.sin(leftAngle) * ArrowShape.arrowHeadLength);
      final double rightAngle = Math.PI / 2 + direction;
      final Point2D right = new Point2D(barCenter.getX() + (float) Math.cos(rightAngle) * ArrowShape.arrowHeadLength, barCenter.getY() + (float) Math.sin(rightAngle) * ArrowShape.arrowHeadLength);
      final ArrayList<Point2D> points = new ArrayList<>(2);
      points.add(left);
      points.add(right);
      final LabeledLine bar = new LabeledLine(points);
      bar.setStrokeColor(lineColor);
      bar.setFillColor(lineColor);
      final Point2D foot = GeometryUtils.offsetPolar(tip, 15.0f, direction);
      final Point2D footLeft = new Point2D(tip.getX() + (float) Math.cos(leftAngle) * ArrowShape.arrowHeadLength, tip.getY() + (float) Math.sin(leftAngle) * ArrowShape.arrowHeadLength);
      final Point2D footRight = new Point2D(tip.getX() + (float) Math.cos(rightAngle) * ArrowShape.arrowHeadLength, tip.getY() + (float) Math.sin(rightAngle) * ArrowShape.arrowHeadLength);
      final ArrayList<Point2D> footPoints = new ArrayList<>(2);
      footPoints.add(footLeft);
      footPoints.add(foot);
      footPoints.add(footRight);
      final LabeledLine crowFoot = new LabeledLine(footPoints);
      crowFoot.setStrokeColor(lineColor);
      crowFoot.setFillColor(lineColor);
      final GroupShape group = new GroupShape();
      group.children.add(bar);
      group.children.add(crowFoot);
      return group;
    }
    if (style.equals(Arrowhead.OPENCLOSE)) {
      final double direction = angle;
      // The circle sits 20 from tip. The closed four-point line spans from beside the circle's
      // center to beside a point 35 out, each side point arrowHeadLength off at a right angle.
      final Point2D center = GeometryUtils.offsetPolar(tip, 20.0f, direction);
      final MarkerRenderer circle = new MarkerRenderer(center, 10.0f, 10.0f);
      circle.setStrokeColor(lineColor);
      circle.setFillColor(ThemeColor.background);
      circle.setPointCount(32);
      final Point2D far = GeometryUtils.offsetPolar(tip, 35.0f, direction);
      final double leftAngle = direction - Math.PI / 2;
      final Point2D left = new Point2D(center.getX() + (float) Math.cos(leftAngle) * ArrowShape.arrowHeadLength, center.getY() + (float) Math.sin(leftAngle) * ArrowShape.arrowHeadLength);
      final double rightAngle = direction + Math.PI / 2;
      final Point2D right = new Point2D(center.getX() + (float) Math.cos(rightAngle) * ArrowShape.arrowHeadLength, center.getY() + (float) Math.sin(rightAngle) * ArrowShape.arrowHeadLength);
      final Point2D farLeft = new Point2D(far.getX() + (float) Math.cos(leftAngle) * ArrowShape.arrowHeadLength, far.getY() + (float) Math.sin(leftAngle) * ArrowShape.arrowHeadLength);
      final Point2D farRight = new Point2D(far.getX() + (float) Math.cos(rightAngle) * ArrowShape.arrowHeadLength, far.getY() + (float) Math.sin(rightAngle) * ArrowShape.arrowHeadLength);
      final ArrayList<Point2D> points = new ArrayList<>(2);
      points.add(left);
      points.add(farLeft);
      points.add(farRight);
      points.add(right);
      final LabeledLine arc = new LabeledLine(points);
      arc.setClosed(true);
      arc.setStrokeColor(lineColor);
      arc.setFillColor(lineColor);
      // Covers the connector line between the circle and the arc
      final ArrayList<Point2D> coverPoints = new ArrayList<>(2);
      coverPoints.add(center);
      // The cover runs from the circle center to the cubic point at parameter 0.5 over the arc's
      // four points. It is drawn in the background color, one unit wider than the stroke.
      coverPoints.add(PathGeometry.cubicPoint(0.5f, left, farLeft, farRight, right));
      final LabeledLine cover = new LabeledLine(coverPoints);
      cover.setStrokeWidth(1.0f + strokeWidth);
      cover.setStrokeColor(ThemeColor.background);
      cover.setFillColor(ThemeColor.background);
      final GroupShape group = new GroupShape();
      group.children.add(cover);
      group.children.add(arc);
      group.children.add(circle);
      return group;
    }
    // Any other style, LINE included, gets an open V: two points arrowHeadLength plus strokeWidth
    // from tip, 0.7 rad to either side of angle, joined through tip.
    final double leftAngle = angle - 0.7f;
    final Point2D left = new Point2D(tip.getX() + (float) (Math.cos(leftAngle) * (ArrowShape.arrowHeadLength + strokeWidth)), tip.getY() + (float) (Math.sin(leftAngle) * (ArrowShape.arrowHeadLength + strokeWidth)));
    // Computed but not used
    new Point2D(tip.getX() + (float) (Math.cos(angle) * ArrowShape.arrowHeadWidth), tip.getY() + (float) (Math.sin(angle) * ArrowShape.arrowHeadWidth));
    final double rightAngle = angle + 0.7f;
    final Point2D right = new Point2D(tip.getX() + (float) (Math.cos(rightAngle) * (ArrowShape.arrowHeadLength + strokeWidth)), tip.getY() + (float) (Math.sin(rightAngle) * (ArrowShape.arrowHeadLength + strokeWidth)));
    final ArrayList<Point2D> points = new ArrayList<>(2);
    points.add(left);
    points.add(tip);
    points.add(right);
    final LabeledLine arrow = new LabeledLine(points);
    arrow.setStrokeWidth(strokeWidth);
    arrow.setStrokeColor(lineColor);
    arrow.setFillColor(lineColor);
    arrow.setSelected(true);
    return arrow;
  }

  /**
   * Aligns the inner vertical and horizontal segments to the grid;
   * the first and last segments are left as they are.
   */
  public static void straightenSegments(PolylineShape path)
  {
    // Closed paths are left unchanged.
    if (path.closed) {
      return;
    }

    final int size = path.getPoints().size();
    // With four or more points, i runs from 1 to size minus 3, so the first segment (points 0 to
    // 1) and the last are skipped. A five-point path straightens only segments 1 to 2 and 2 to 3,
    // and paths of three points or fewer are not touched.
    if (3 < size) {
      for (int i = 1; i < size - 2; i++) {
        final Point2D head = path.getPoints().get(i);
        final Point2D tail = path.getPoints().get(i+1);
        // A vertical segment has the x of both ends snapped and a horizontal one the y, while
        // other orientations are skipped. A point shared by a vertical segment and a following
        // horizontal one is passed to both snaps.
        final GeometryUtils.LineOrientation seo = GeometryUtils.orientation(head,tail);
        
        if (GeometryUtils.LineOrientation.Vertical.equals(seo)) {
          ArrowGridLine.snapXToGrid(head, 1);
          ArrowGridLine.snapXToGrid(tail, 1);
        } else if (GeometryUtils.LineOrientation.Horizontal.equals(seo)) {
          ArrowGridLine.snapYToGrid(head, 1);
          ArrowGridLine.snapYToGrid(tail, 1);
        }
      }
    }
  }

}
