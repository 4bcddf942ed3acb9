/*
 * Frame shape made of a BoxShape2 box plus a separate PathShapeRenderer title tab pinned to the
 * box's top-left corner. The constructor builds and places the tab. Most overrides then forward
 * the same call to both the box and the tab, so the two move, draw, reset and get marked dirty
 * together. The label, and reads of the stroke, text and fill colour, all come from the tab, so
 * the tab must exist before any of these are used. Resizing keeps the frame at least 100 wide and
 * 50 tall.
 */
package app.boundary;

import app.draw.Anchor;
import app.render.Canvas2;
import app.shape.PointParser;
import app.shape2.BoxShape2;
import app.shape2.GeometryUtils;
import app.shape2.PathShapeRenderer;
import app.shape2.Point2D;
import app.shape2.Shape;
import app.shape2.ShapeType;
import app.theme.ThemeColor;

import java.util.ArrayList;

public class SequenceFrame extends BoxShape2 implements BoundaryElement {

	
	private float titleInset = 0;
	
	/**
	 * Title tab, created in the constructor; many overrides below dereference it without a null
	 * check.
	 */
	public PathShapeRenderer renderer = null;

	
	/**
	 * The name is stored only on the tab, and refresh() is then called on it.
	 */
	@Override public void setName(String t) {
		renderer.setName(t);
		renderer.refresh();
	}
	
	@Override public void move(float dx, float dy) {
		super.move(dx, dy);
		renderer.move(dx, dy);
	
	}

	@Override public void markDirty(boolean o) {
		super.markDirty(true);
		renderer.markDirty(true);
	
	}

	/**
	 * Builds a new frame from the current center and size, which gives it a fresh tab at its
	 * top-left corner, then carries over label, colours and texture.
	 */
	@Override public Shape copy() {
		Point2D pos = new Point2D(getCenter().getX(), getCenter().getY());
		SequenceFrame newShape = new SequenceFrame(pos, getWidth(), getHeight());
		if (getLabel() != null) {
			newShape.setName(new String(getLabel()));
		}
		newShape.setStrokeColor(getFillColor());
		newShape.setPaint(getStrokeColor());
		newShape.setTextColor(getTextColor());
		if (getPaint() != null) {
			newShape.setTexture(getPaint());
		}
		return newShape;
	}
	
	@Override
	  public boolean equals(Object obj) {
	    if (this == obj) { return true; }
	    if (!(obj instanceof SequenceFrame)) { return false; }
	    SequenceFrame mc = (SequenceFrame) obj;
	    if (this.getUuid() != mc.getUuid()) { return false; }
	    return true;
	  }

	/* The label is held by the title renderer */
	@Override public String getLabel() {
		return renderer.getLabel();
		
	}

	@Override
	public void reset() {
		super.reset();
		renderer.reset();
	}
	

	/**
	 * The box is drawn first so the tab paints over it.
	 */
	@Override public void drawWith(Canvas2 c, float[] t) {
		super.drawWith(c, t);
		renderer.drawWith(c, t);
	}
	
	@Override
	public void setStrokeColor(ThemeColor rgb) {
		renderer.setStrokeColor(rgb);
	}

	@Override
	public ThemeColor getStrokeColor() {
		return renderer.getStrokeColor();
	}

	@Override
	public ThemeColor getTextColor() {
		return renderer.getTextColor();
	}

	@Override public void setTextColor(ThemeColor c) {
		super.setTextColor(c);
		renderer.setTextColor(c);
		// Setting a text color also marks the title renderer's text as changed.
		renderer.setTextChanged(true);
	
	}

	
/* Overloaded contains() to check if point is in the title box as well */
	@Override
	public boolean contains(Point2D m) {
		// Tests the polygon GeometryUtils.arrowPoints builds for each pair of consecutive outline
		// points, then the closing pair of first and last point (j stays at size-1 because only i
		// advances), and finally the tab.
		int i, j;
		for (i = 0, j = super.getPoints().size() - 1; i < j; i++) {
			if (GeometryUtils.isInside(m, GeometryUtils.arrowPoints(super.getPoints().get(i), super.getPoints().get(i + 1)))) {
				return true;
			}
		}
		if (GeometryUtils.isInside(m, GeometryUtils.arrowPoints(super.getPoints().get(0), super.getPoints().get(j)))) {
			return true;
		}
		return renderer.contains(m);
	}

	@Override
	public boolean overlaps(Shape n) {
		//Only a shape with its center inside and a smaller area counts as contained.
		float area1 = this.maxWidth * this.height;
		float area2 = n.getHeight() * n.getWidth();
		// super.contains is the box's own test, not the outline-and-tab test above; e.g. a 200x100
		// frame (area 20000) takes a 50x40 shape (area 2000) whose center is inside, and equal
		// areas do not count.
		return super.contains(n.getCenter()) && area1 > area2;
	}

	@Override public void resize(float w2, float h2) {
		// Anchored at the top-left corner, so the corner carrying the tab stays fixed while the
		// frame grows or shrinks.
		scaleFrom(new Point2D(position.x - maxWidth / 2, position.y - height / 2), w2, h2);
	}
	
	
	@Override public void scaleFrom(Point2D anchor, float w2, float h2) {
		// Each factor is raised only as far as needed: with maxWidth 200 and w2 0.4 the width
		// would be 80, so w2 becomes 100/200 = 0.5.
		if (maxWidth * w2 >= 100 && (height * h2 >= 50)) {
		} else {
			if (w2 * maxWidth < 100) {
				w2 = 100 / maxWidth;
			}
			if (h2 * height < 50) {
				h2 = 50 / height;
			}
		}
		super.scaleFrom(anchor, w2, h2);
	}

	public SequenceFrame(Point2D p, float w, float h) {
		super(p, w, h);
		strokeWidth=2;
		
		//create title box
		setShapeType(ShapeType.SEQUENCEFRAME);
		scale = 1.5f;
		alignment = Anchor.TOP;
		// Five-point tab outline 50 wide and 40 tall with the lower right corner cut; it starts at
		// the origin, so the move below puts its top-left on the frame's top-left corner.
		ArrayList<Point2D> points = PointParser.parse("0,0 50,0 50,30 40,40 0,40");
		renderer = new PathShapeRenderer(points);
		Point2D newPos = new Point2D(p.x - w / 2, p.y - h / 2);
		renderer.move(newPos.x, newPos.y);
		renderer.setName("Title");
		renderer.setSelected(true);
		renderer.setStrokeColor(ThemeColor.fill);
		

		
	}
	

	
	@Override
	public ThemeColor getFillColor() {
		return renderer.getFillColor();
	}

	@Override public void setPaint(ThemeColor c) {
		super.setPaint(c);
		renderer.setPaint(c);
	}

}
