/*
 * A polyline connector that keeps an optional arrowhead shape at each end and draws the heads over
 * the line. startPoint and endPoint refer to the first and last point objects in the inherited
 * list, so moving the line or editing those objects moves the ends. updateArrowHeads rebuilds each
 * head from its end point and the direction to the neighbouring point. The move methods,
 * setStrokeColor and markDirty all call it.
 */
package app.shape2;

import app.connector.Arrowhead;
import app.connector.ConnectorStyle;
import app.connector.EndSide;
import app.render.Canvas2;
import app.shapes.Intersection;
import app.theme.ThemeColor;

import java.util.ArrayList;

public class ArrowShape extends LabeledLine implements ArrowConnector {

	private Shape startArrow = null;
	private Shape endArrow = null;
	private Arrowhead startArrowType = Arrowhead.NONE;
	private Arrowhead endArrowType = Arrowhead.NONE;

	public static float arrowHeadLength = 10;
	public static float arrowHeadWidth = 5;

	private Point2D startPoint;
	private Point2D endPoint;

	public ArrowShape(ArrayList<Point2D> points) {
		shapeType = ShapeType.LINEARROW;
		strokeColor = ThemeColor.connector;
		fillColor = ThemeColor.connector;
		for (Point2D p : points) {
			super.addPoint(p);
		}
		// The list must not be empty, since its first element is read. The end fields hold the
		// stored point objects themselves, not copies.
		startPoint = this.points.get(0);
		endPoint = this.points.get(points.size() - 1);
	}

	public Point2D getStartPoint() {
		return startPoint;
	}



	/**
	 * Returns the end point object itself, so a caller that changes it changes the line.
	 */
	public Point2D sampledPoints() {
		return endPoint;
	}

	@Override
	public void setArrowType(EndSide side, Arrowhead type) {

		// The head at end A points along the first segment: toward the second point when there are
		// more than two points, otherwise toward endPoint. The shape returned by createArrowHead
		// is stored, and updateArrowHeads later rebuilds only the ends where it is non-null.
		if (EndSide.A.equals(side)) {
			this.startArrowType = type;
			Point2D next;
			if (super.getPoints().size() > 2) {
				next = super.getPoints().get(1);
			} else {
				next = endPoint;
			}
			double radians = GeometryUtils.angleBetween(startPoint, next);
			startArrow = createArrowHead(this.startArrowType, startPoint, (float) radians);
		}
		// End B uses the direction from endPoint back to the second-to-last point.
		if (EndSide.B.equals(side)) {
			this.endArrowType = type;
			Point2D penultimate;
			if (super.getPoints().size() > 2) {
				penultimate = super.getPoints().get(super.getPoints().size() - 2);
			} else {
				penultimate = startPoint;
			}
			double radians = GeometryUtils.angleBetween(endPoint, penultimate);
			endArrow = createArrowHead(this.endArrowType, endPoint, (float) radians);
		}
	}

	@Override
	public void setStrokeColor(ThemeColor color) {
		// Heads are built from fillColor and strokeWidth, so they are rebuilt here to follow a
		// colour change made by super.
		super.setStrokeColor(color);
		updateArrowHeads();
	}

	@Override
	public void markDirty(boolean b) {
		// The argument is ignored: the heads are rebuilt and the line is always marked dirty.
		updateArrowHeads();
		super.markDirty(true);
	}

	/**
	 * Return a copy ...
	 */
	@Override
	public Shape copy() {

		// Points are copied by value, so the copy shares no point objects with this arrow; copyTo
		// then applies the head types, and the new arrow aims them using its own copied points.
		ArrayList<Point2D> copies = new ArrayList<Point2D>(getPoints().size());
		for (Point2D p : getPoints()) {
			copies.add(new Point2D(p.getX(), p.getY()));
		}
		ArrowShape l = new ArrowShape(copies);
		copyTo(l);
		return l;
	}

	public void moveBy(float x, float y) {
		super.move(x, y);
		// Only the two end points are snapped after the move; interior points keep their exact
		// offsets.
		ArrowGridLine.snapPointToGrid(startPoint);
		ArrowGridLine.snapPointToGrid(endPoint);
		updateArrowHeads();
	}

	@Override
	public boolean equals(Object obj) {

		if (this == obj) {
			return true;
		}
		if (!(obj instanceof ArrowShape)) {
			return false;
		}

		ArrowShape l = (ArrowShape) obj;
		// Equality rests on getUuid alone, compared with !=, and not on geometry.
		if (getUuid() != l.getUuid()) {
			return false;
		}

		return true;
	}

	@Override
	public void updateArrowHeads() {

		// Marks the line dirty and refreshes its bounds first, then rebuilds each existing head at
		// its end's current position and angle.
		super.markDirty(true);
		super.updateBounds();

		if (startArrow != null) {
			Point2D next;
			if (super.getPoints().size() > 2) {
				next = super.getPoints().get(1);
			} else {
				next = endPoint;
			}
			double radians = GeometryUtils.angleBetween(startPoint, next);
			startArrow = createArrowHead(this.startArrowType, startPoint, (float) radians);
		}
		if (endArrow != null) {
			Point2D penultimate;
			if (super.getPoints().size() > 2) {
				penultimate = super.getPoints().get(super.getPoints().size() - 2);
			} else {
				penultimate = startPoint;
			}
			double radians = GeometryUtils.angleBetween(endPoint, penultimate);
			endArrow = createArrowHead(this.endArrowType, endPoint, (float) radians);
		}
	}

	@Override
	public Arrowhead getStartArrowType() {
		return startArrowType;
	}

	@Override
	public Shape getEndArrow() {
		return endArrow;
	}

	@Override
	public Shape getStartArrow() {
		return startArrow;
	}

	@Override
	public Arrowhead getEndArrowType() {
		return endArrowType;
	}

	// a free arrow is attached to no shape
	@Override
	public Shape getStartNode() {
		return null;
	}

	@Override
	public Shape getEndNode() {
		return null;
	}

	public void moveEndpoints(Point2D p, float x, float y) {

		// p is matched against each end with sameAs; when it matches both ends, both ends move.
		if (p.sameAs(startPoint)) {
			startPoint.setX(startPoint.getX() + x);
			startPoint.setY(startPoint.getY() + y);
		}
		if (p.sameAs(endPoint)) {
			endPoint.setX(endPoint.getX() + x);
			endPoint.setY(endPoint.getY() + y);
		}
		updateArrowHeads();
	}

	@Override
	public void move(float x, float y) {
		super.move(x, y);
		updateArrowHeads();
	}

	/**
	 * Copies the arrow head types of this arrow to the given arrow.
	 */
	@Override
	public void copyTo(Shape shape) {
		// Head types are applied before super.copyTo, and only for the ends that have a head shape
		// here.
		if (shape instanceof ArrowShape) {
			ArrowShape arrowShape = (ArrowShape) shape;
			if (getStartArrow() != null) {
				arrowShape.setArrowType(EndSide.A, getStartArrowType());
			}
			if (getEndArrow() != null) {
				arrowShape.setArrowType(EndSide.B, getEndArrowType());
			}
		}		
		super.copyTo(shape);
	}

	@Override
	public boolean containsPoint(Intersection intersection) {
		return ArrowTools.isHitOnPath(this, intersection);
	}


	@Override
	public boolean hitTestArrow(app.shapes.Shape connector, float endTolerance, ConnectorStyle style) {
		return ArrowTools.setEndArrow(this, connector, endTolerance, style);
	}

	private Shape createArrowHead(Arrowhead type, Point2D position, float rotate) {
		return ArrowTools.createArrowhead(type, position, rotate, fillColor, strokeWidth);
	}

	@Override
	public void drawWith(Canvas2 c, float[] matrix) {

		// Heads are drawn after the line so that they appear on top of it.
		super.drawWith(c, matrix);

		if (startArrow != null) {
			startArrow.drawWith(c, matrix);
		}
		if (endArrow != null) {
			endArrow.drawWith(c, matrix);
		}
	}

	@Override
	public void setPoints2(ArrayList<Point2D> points2D) {
		// An empty list receives copies of the new points. Otherwise coordinates are overwritten
		// in place by index, which keeps startPoint and endPoint pointing at live points; points2D
		// must not be longer than the current list.
		if (getPoints().size() == 0) {
			for (Point2D p : points2D) {
				getPoints().add(new Point2D(p.getX(), p.getY()));
			}
		} else {

			int p = 0;

			for (Point2D point : points2D) {
				copyPoint(point, getPoints().get(p));
				p++;
			}

		}
	}

	@Override
	public void setPaint(ThemeColor paint) {
		super.setPaint(paint);
		if (startArrow != null) {
			startArrow.setPaint(paint);
		}
		if (endArrow != null) {
			endArrow.setPaint(paint);
		}
	}

	private void copyPoint(Point2D p1, Point2D p2) {
		p2.setX(p1.getX());
		p2.setY(p1.getY());
	}
	

}
