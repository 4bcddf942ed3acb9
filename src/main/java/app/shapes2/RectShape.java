/*
 * Defines a connectable shape whose geometry is a BoxShape built from four corners and drawn
 * through two polyline children of a compound path. The box drives containment and the outline:
 * updateBounds derives one midpoint per box edge, rotated about position, and getOutline exposes
 * that list. syncBounds mirrors the box centre and size onto the compound path. Moves and resizes
 * therefore change both the box and the path by the same amounts, then rebuild the midpoints and
 * notify each attached ElbowConnector, while rotation makes connectors rebuild their paths.
 */
package app.shapes2;

import app.connector.ElbowConnector;
import app.connector.SmartGeometry;
import app.connector.SmartLinkStyle;
import app.connector.SmartShape;
import app.shape2.BaseShape;
import app.shape2.BoxShape;
import app.shape2.CompoundPath;
import app.shape2.GeometryUtils;
import app.shape2.Point2D;
import app.shape2.PolylineShape;
import app.shape2.Shape;
import app.shape2.ShapeType;
import app.theme.ThemeColor;

import com.pellevex.data.AppSettings;

import java.util.ArrayList;

public class RectShape extends CompoundPath implements SmartShape  {
	/**
	 * The box whose corners define the shape. getPoints, contains and the edge midpoints all come
	 * from it, while syncBounds copies its centre and size onto the compound path's own position,
	 * maxWidth and height.
	 */
	private BoxShape bounds;
	ArrayList<ElbowConnector> listeners = new ArrayList<ElbowConnector>();
	private SmartLinkStyle style;
	/**
	 * Holds one point per box edge; getOutline hands out this list, and updateBounds updates it in
	 * place.
	 */
	ArrayList<Point2D> edgeMidpoints = new ArrayList<Point2D>();
	protected float minWidth = 40;
	protected float minHeight =  40;
	protected float minSize = 40;

	private void createHandles() {
		// The centre and size are read before syncBounds copies them onto this shape; in the list
		// constructor, this call is what first sets position.
		Point2D o = bounds.getCenter();
		float w = bounds.getWidth();
		float h = bounds.getHeight();
		
		syncBounds();
		
		ArrayList<Point2D> hidden = new ArrayList<Point2D>();
		hidden.add(new Point2D(o.getX() + w / 2, o.getY() + h / 2));
		hidden.add(new Point2D(o.getX() + w / 4, o.getY()));
		hidden.add(new Point2D(o.getX() - w / 4, o.getY() + h));
		hidden.add(new Point2D(o.getX() - w / 2, o.getY() + h / 2));
		// Each call appends two children, so it must run only once, from the constructors.
		PolylineShape middle = new PolylineShape(hidden);

		middle.setClosed(true);

		// The front polyline traces the top and right edges of the box; with centre (100,100),
		// width 120 and height 60 it runs (40,70), (160,70), (160,130).
		ArrayList<Point2D> outer = new ArrayList<Point2D>();
		outer.add(new Point2D(o.getX() - w / 2, o.getY() - h / 2));
		outer.add(new Point2D(o.getX() + w / 2, o.getY() - h / 2));
		outer.add(new Point2D(o.getX() + w / 2, o.getY() + h / 2));
		PolylineShape front = new PolylineShape(outer);

		children.add(front);
		children.add(middle);

	}
	
	
	private void syncBounds() {
		super.setPosition(bounds.getCenter());
		super.setMaxWidth(bounds.getWidth());
		super.setHeight(bounds.getHeight());
	}
	
	public void updateBounds() {
		
		// Each pair of consecutive corners gives one edge midpoint, and the last corner pairs with
		// the first to close the outline. Corners (40,130), (40,70), (160,70), (160,130) give
		// midpoints (40,100), (100,70), (160,100) and (100,130).
		Point2D pts[] = new Point2D[bounds.getPoints().size()];
		pts = bounds.getPoints().toArray(pts);
		
		// one midpoint per edge, the last edge closing back to the first corner
		if(edgeMidpoints.size() > 0) {
			for(int i = 0; i < pts.length-1; i++) {
				Point2D l = pts[i];
				Point2D r = pts[i+1];
				Point2D m = GeometryUtils.midpoint(l, r);
				edgeMidpoints.get(i).setX(m.getX());
				edgeMidpoints.get(i).setY(m.getY());
			}
			Point2D last = GeometryUtils.midpoint(pts[pts.length-1], pts[0]);

			edgeMidpoints.get(pts.length-1).setX(last.getX());
			edgeMidpoints.get(pts.length-1).setY(last.getY());

		}else {
			for(int i = 0; i < pts.length-1; i++) {
				Point2D l = pts[i];
				Point2D r = pts[i+1];
				Point2D m = GeometryUtils.midpoint(l, r);
				edgeMidpoints.add(m);
			}
			Point2D last = GeometryUtils.midpoint(pts[pts.length-1], pts[0]);
			
			edgeMidpoints.add(last);
	
		}

		// The cast truncates, so angles between -1 and 1 leave the midpoints unrotated.
		if((int) rotation != 0) {
			SmartGeometry.rotateAll(edgeMidpoints, position, rotation);
		}
	}
	
	
 
	public RectShape(Point2D pos) {
		shapeType = ShapeType.DOCUMENT;
		position = pos;

		// The four corners run around the box, starting at x minus half largeWidth and y plus half
		// largeHeight; updateBounds relies on this order to pair neighbouring corners into edges.
		Point2D c1 = new Point2D(pos.getX() - AppSettings.largeWidth / 2, pos.getY() + AppSettings.largeHeight / 2);

		ArrayList<Point2D> corners = new ArrayList<Point2D>();
		corners.add(c1);
		
		Point2D c2 = new Point2D(pos.getX() - AppSettings.largeWidth / 2,
				pos.getY() - AppSettings.largeHeight / 2);
		corners.add(c2);
		
		Point2D c3 = new Point2D(pos.getX() + AppSettings.largeWidth / 2,
				pos.getY() - AppSettings.largeHeight / 2);
		corners.add(c3);
		
		Point2D c4 = new Point2D(pos.getX() + AppSettings.largeWidth / 2, pos.getY() + AppSettings.largeHeight / 2);
		corners.add(c4);

		this.bounds = new BoxShape(corners);
		super.setStrokeColor(ThemeColor.fill);
		
		createHandles();
		updateBounds();
	}

	public RectShape(ArrayList<Point2D> corners) {
		shapeType = ShapeType.DOCUMENT;
		this.bounds = new BoxShape(corners);
		super.setStrokeColor(ThemeColor.fill);
		
		// No position is set here; the syncBounds call inside createHandles assigns the box centre
		// before updateBounds rotates about it.
		createHandles();
		updateBounds();
	}

	@Override
	public int getKind() {
		return 1;
	}

	public BoxShape getBounds() {
		return this.bounds;
	}

	/**
	 * Builds new points from position, maxWidth and height using the same formulas as the closed
	 * middle child in createHandles, so the list reflects the current size without touching the
	 * children.
	 */
	public ArrayList<Point2D> getCornerPoints() {
		ArrayList<Point2D> corners = new ArrayList<Point2D>();
		
		float x1 = position.getX() + this.maxWidth / 2;
		float y1 = position.getY() + this.height / 2;
		corners.add(new Point2D(x1, y1));
		
		float x2 = position.getX() + this.maxWidth / 4;
		float y2 = position.getY();
		corners.add(new Point2D(x2, y2));
		
		float x3 = position.getX() - this.maxWidth / 4;
		float y3 = position.getY() + this.height;
		corners.add(new Point2D(x3, y3));
		
		float x4 = position.getX() - this.maxWidth / 2;
		float y4 = position.getY() + this.height / 2;
		corners.add(new Point2D(x4, y4));
		
		return corners;
	}
	
	public ArrayList<Point2D> getPoints() {
		return this.bounds.getPoints();
	}
	
	@Override
	public boolean contains(Point2D point) {
		
		Point2D o = point;
		
		// undo the shape's rotation before testing against the unrotated bounds
		if((int) rotation != 0) {
			// The point is turned back by -rotation about position so the unrotated box can test
			// it; for example, at rotation 90 the point is first rotated by -90.
			o = Point2D.rotateAround(position, -rotation, point);
		}
		
		return this.bounds.contains(o);
	}

	@Override
	public void move(float dx, float dy) {
		// The compound path and the box are moved separately by the same delta, which keeps the
		// children and the bounds aligned before the midpoints are rebuilt.
		super.move(dx, dy);
		this.bounds.move(dx, dy);
		super.markDirty(true);
		
		updateBounds();

		for (ElbowConnector listener : listeners) {
			listener.moveNodeBy(this, dx, dy);
		}

	}

	@Override
	public void setRotation(float angle) {
		super.setRotation(angle);
		updateBounds();
		for(ElbowConnector c : listeners) {
			c.buildPath();
		}
	}

	@Override
	public Shape copy() {
		// The box corners are deep-copied, and the new RectShape rebuilds its own children from
		// them. Listeners are not carried over.
		ArrayList<Point2D> pts = new ArrayList<Point2D>(this.bounds.getPoints().size());
		for(Point2D pt : this.bounds.getPoints()) {
			pts.add(new Point2D(pt.getX(), pt.getY()));
		}
		
		BaseShape s = new RectShape(pts);
		if(getLabel() != null) {
			s.setName( new String(getLabel()) );
		}
		// The fill color becomes the copy's stroke color, and this shape's stroke color becomes
		// its paint.
		s.setStrokeColor(getFillColor());
		s.setStrokeWidth(strokeWidth);
		s.setPaint(this.getStrokeColor());
		this.copyTo(s);
		return s;
	}

	@Override
	public ArrayList<ElbowConnector> getListeners() {
		return listeners;
	}
	
		
	@Override
	public SmartLinkStyle getStyle2() {
		return style;
	}

	@Override
	public ArrayList<Point2D> getOutline() {
		return this.edgeMidpoints;
	}
	
	@Override
	public void resize(float sx, float sy) {
		
		// minSize bounds the width unless minWidth is larger. With all limits at 40 and a box 200
		// wide, sx 0.1 would give 20, so sx becomes 0.2.
		if(bounds.getWidth() * sx < minWidth 
		|| bounds.getWidth() * sx < minSize 
		|| bounds.getHeight() * sy < minHeight) {
			
			// clamp the scale so the shape never gets smaller than the minimum size
			if(minWidth > minSize) {
				if(bounds.getWidth() * sx < minWidth) {
					sx = minWidth / bounds.getWidth();
				}
			}else {
				if(bounds.getWidth() * sx < minSize) {
					sx = minSize / bounds.getWidth();
				}
			}

			if(bounds.getHeight() * sy < minHeight) {
				sy = minHeight / bounds.getHeight();
			}
			
			Point2D origin = null;
			float w = bounds.getWidth();
			float h = bounds.getHeight();
			// The origin is the box's top-left before scaling, and connectors scale their
			// endpoints relative to it.
			origin = new Point2D(bounds.getCenter().x - w / 2, bounds.getCenter().y - h / 2);

			// The box and the compound path are scaled by the same factors; syncBounds then copies
			// the new box size onto this shape before the midpoints are rebuilt.
			bounds.resize(sx, sy);
			super.resize(sx, sy);
			syncBounds();
			
			super.markDirty(true);
			textChanged = true;
			
			updateBounds();

			// Connectors are notified only after the midpoints are current.
			for(ElbowConnector c : listeners) {
				c.scaleEndpoint(this, origin, sx, sy);
			}
			
		}else {

			Point2D origin = null;
			float w = bounds.getWidth();
			float h = bounds.getHeight();
			origin = new Point2D(bounds.getCenter().x - w / 2, bounds.getCenter().y - h / 2);

			bounds.resize(sx, sy);
			super.resize(sx, sy);

			super.markDirty(true);
			textChanged = true;
			syncBounds();

			updateBounds();

			for(ElbowConnector c : listeners) {
				c.scaleEndpoint(this, origin, sx, sy);
			}

			

		}
		
	}
	
	@Override
	public void addListener(ElbowConnector c) {
		listeners.add(c);
	}

	@Override
	public boolean removeListener(ElbowConnector c) {
		return listeners.remove(c);
	}

	@Override
	public void setListeners(ArrayList<ElbowConnector> listeners) {
		// Stores the given list itself, so any later changes the caller makes to that list show up
		// here.
		this.listeners = listeners;	
	}

	@Override
	public void setStyleRef(SmartLinkStyle cr) {
		this.style = cr;
	}

}
