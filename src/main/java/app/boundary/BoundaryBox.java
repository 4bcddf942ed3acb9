/*
 * A dashed rectangular boundary built on BoxShape2. It hit-tests against bands around its edges
 * rather than its interior, and it reports an overlap when a smaller shape's centre lies inside
 * it. When resized, it will not shrink below 50 units on either axis.
 */
package app.boundary;

import app.render.Canvas2;
import app.shape2.BoxShape2;
import app.shape2.GeometryUtils;
import app.shape2.Point2D;
import app.shape2.Shape;
import app.shape2.ShapeType;
import app.shape2.PolylineShape;
import app.draw.Anchor;
import java.util.ArrayList;

public class BoundaryBox extends BoxShape2 implements BoundaryElement {

	private float ratio = 0;
	/**
	 * Every boundary box gets the same fixed look: stroke 2, dashed line, scale 1.5 and top
	 * alignment, overriding what BoxShape2 set up.
	 */
	public BoundaryBox(Point2D position,float width,float height) {
		super(position,width,height);
		this.strokeWidth = 2.0f;
		this.setShapeType(ShapeType.BOUNDARY_BOX);
		this.setLineStyle(PolylineShape.LineStyle.DASHED);
		super.scale = 1.5f;
		super.alignment = Anchor.TOP;
	}
	@Override
	public void drawWith(Canvas2 r, float x[]) {
		super.drawWith(r,x);
	}
	@Override
	public void move(float dx, float dy) {
		super.move(dx,dy);
	}
	@Override
	public Shape copy() {
		Point2D center = new Point2D(getCenter().getX(),getCenter().getY());
		BoundaryBox copy = new BoundaryBox(center,getWidth(),getHeight());
		if(getLabel() != null) {
			copy.setName(new String(getLabel()));
		}
		copy.setStrokeColor(getFillColor());
		if(getPaint() != null) {
			copy.setTexture(getPaint());
		}
		return copy;
	}
	@Override
	public boolean equals(Object o){
		if (this == o)
			return true;
		if (!(o instanceof BoundaryBox))
			return false;
		BoundaryBox other = (BoundaryBox)o;
        return (getUuid() == other.getUuid());
    }
	@Override
	public boolean contains(Point2D point) {
		// The point list must not be empty, or get(0) below throws. Each consecutive pair of
		// points is turned into a polygon by GeometryUtils.arrowPoints and tested, and then the
		// closing edge from first to last point is tested, so only a hit along a side counts.
		int size = super.getPoints().size();
		for (int i = 0; i < size - 1; i++) {
			Point2D p1 = super.getPoints().get(i);
			Point2D p2 = super.getPoints().get(i + 1);
			ArrayList<Point2D> points = GeometryUtils.arrowPoints(p1, p2);
			if (GeometryUtils.isInside(point, points)) {
				return true;
			}
		}
		Point2D p1 = super.getPoints().get(0);
		Point2D p2 = super.getPoints().get(size - 1);
		ArrayList<Point2D> points = GeometryUtils.arrowPoints(p1, p2);
		return (GeometryUtils.isInside(point, points));
	}
	@Override
	public boolean overlaps(Shape other) {
		// Overlaps only when the other's centre lies inside and this area is strictly larger.
		float a1 = this.maxWidth * this.height;
		float a2 = other.getHeight() * other.getWidth();
		// super.contains is BoxShape2's test, not the edge-band test above. Example: this 100x80
		// box (area 8000) holding a 50x40 shape (area 2000) whose centre is inside gives true,
		// while two boxes of equal area never overlap.
		return (super.contains(other.getCenter()) && a1 > a2);
	}

	@Override
	public void resize(float rWidth, float rHeight) {
		// Position is the centre, so subtracting half the width and height gives the top-left
		// corner, which stays fixed while the box scales.
		Point2D pt = new Point2D(super.position.x - (super.maxWidth / 2.0f), super.position.y - (super.height / 2.0f));
		this.scaleFrom(pt, rWidth, rHeight);

	}

	@Override
	public void scaleFrom(Point2D pt, float rWidth, float rHeight) {
		// Each axis is clamped to 50 on its own. Width 80 with rWidth 0.5 would give 40, so rWidth
		// becomes 50/80 = 0.625 and the width ends at 50, while a factor that keeps 50 or more
		// passes through unchanged.
		if ((super.maxWidth * rWidth) < 50 || (super.height * rHeight) < 50) {
			rWidth = (super.maxWidth * rWidth) < 50 ? 50 / super.maxWidth : rWidth;
			rHeight = (super.height * rHeight) < 50 ? 50 / super.height : rHeight;
			super.scaleFrom(pt, rWidth, rHeight);
		} else {
			super.scaleFrom(pt, rWidth, rHeight);
		}
	}

}
