/*
 * Defines a connectable hexagonal path shape: six corner points around a position, plus four
 * connection points at the top, bottom, right and left midpoints of the points' bounding box.
 * updateMidpoints recomputes those connection points, rotated about position, and runs after each
 * change to the points. Moving, resizing and rotating first update the points through the
 * superclass, then refresh the midpoints, then notify each attached ElbowConnector. Moves and
 * resizes shift or scale the connector endpoints, while rotation makes each connector rebuild its
 * path. resize clamps the scale so width and height stay at or above the minimum fields.
 */
package app.shapes2;

import app.connector.ElbowConnector;
import app.connector.SmartGeometry;
import app.connector.SmartLinkStyle;
import app.connector.SmartShape;
import app.shape2.GeometryUtils;
import app.shape2.Point2D;
import app.shape2.PathShapeRenderer;
import app.shape2.Shape;
import app.shape2.ShapeType;
import app.theme.ThemeColor;

import com.pellevex.data.AppSettings;

import java.util.ArrayList;

public class HexShape extends PathShapeRenderer  implements SmartShape {

	/**
	 * Connectors attached to this shape; each one is told about moves, resizes and rotations.
	 * setListeners swaps in the caller's list itself rather than a copy.
	 */
	ArrayList<ElbowConnector> listeners = new ArrayList<ElbowConnector>();
	private SmartLinkStyle handler;
	/**
	 * Connection points in the order top, bottom, right, left. getOutline hands out this same
	 * list, and after the first fill updateMidpoints rewrites its points in place.
	 */
	ArrayList<Point2D> midpoints = new ArrayList<Point2D>();
	/**
	 * Lower limits used by resize: minWidth and minSize both bound the width, and minHeight bounds
	 * the height.
	 */
	protected float minWidth = 40;
	protected float minHeight =  40;
	protected float minSize = 40;

	public void updateMidpoints() {
		// ms[0] and ms[1] are used as the two bounding corners, so dx and dy are the box width and
		// height; for example, corners (0,0) and (100,60) give midpoints (50,0), (50,60), (100,30)
		// and (0,30).
		Point2D[] ms = GeometryUtils.bounds(this.points);

		float dx = ms[1].x - ms[0].x;
		float dy = ms[1].y - ms[0].y;
		
		// top, bottom, right and left midpoints of the bounding box
		if(midpoints.size() > 0) {
			
			midpoints.get(0).setX(ms[0].x + dx / 2);
			midpoints.get(0).setY(ms[0].y);
			
			midpoints.get(1).setX(ms[0].x + dx / 2);
			midpoints.get(1).setY(ms[0].y + dy);
			
			midpoints.get(2).setX(ms[0].x + dx);
			midpoints.get(2).setY(ms[0].y + dy / 2);
			
			midpoints.get(3).setX(ms[0].x);
			midpoints.get(3).setY(ms[0].y + dy / 2);

		}else {
		
			midpoints.add(new Point2D(ms[0].x + dx / 2, ms[0].y));
			midpoints.add(new Point2D(ms[0].x + dx / 2, ms[0].y + dy));
			midpoints.add(new Point2D(ms[0].x + dx, ms[0].y + dy / 2));
			midpoints.add(new Point2D(ms[0].x, ms[0].y + dy / 2));
			
		}

		// The cast truncates, so an angle such as 0.5 counts as zero and the midpoints stay
		// unrotated; any other angle turns them about position to match the rotated shape.
		if((int) rotation != 0) {
			SmartGeometry.rotateAll(midpoints, position, rotation);
		}
		
	}
	
	public HexShape(Point2D pos) {
		shapeType = ShapeType.EVENT;
		position = pos;

		Point2D o = pos;
		
		// The left and right tips sit on the centre line at half largeWidth, and the other four
		// corners are offset by half largeHeight both ways. With pos (100,100), largeWidth 120 and
		// largeHeight 60, the six points are (40,100), (70,70), (130,70), (160,100), (130,130) and
		// (70,130).
		Point2D c1 = new Point2D(o.getX() - AppSettings.largeWidth / 2, o.getY());
		ArrayList<Point2D> corners = new ArrayList<Point2D>();
		corners.add(c1);
		
		Point2D c2 = new Point2D(o.getX() - AppSettings.largeHeight / 2,
				o.getY() - AppSettings.largeHeight / 2);
		corners.add(c2);
		
		Point2D c3 = new Point2D(o.getX() + AppSettings.largeHeight / 2,
				o.getY() - AppSettings.largeHeight / 2);
		corners.add(c3);
		
		Point2D c4 = new Point2D(o.getX() + AppSettings.largeWidth / 2, o.getY());
		corners.add(c4);
		
		Point2D c5 = new Point2D(o.getX() + AppSettings.largeHeight / 2, o.getY() + AppSettings.largeHeight / 2);
		corners.add(c5);
		
		Point2D c6 = new Point2D(o.getX() - AppSettings.largeHeight / 2, o.getY() + AppSettings.largeHeight / 2);
		corners.add(c6);
		
		super.setPoints(corners);
		super.setStrokeColor(ThemeColor.fill);
		
		// The midpoints must exist before any connector asks for the outline.
		updateMidpoints();
	}
	

	public HexShape(ArrayList<Point2D> corners) {
		super.setPoints(corners);
		super.setStrokeColor(ThemeColor.fill);
		
		shapeType = ShapeType.EVENT;
		updateMidpoints();
	}

	@Override
	public Shape copy() {
		// Fresh Point2D copies keep the clone from moving with the original. Connectors are not
		// carried over, so the copy starts with an empty listener list.
		ArrayList<Point2D> pts = new ArrayList<Point2D>(this.getPoints().size());
		for(Point2D pt : this.getPoints()) {
			pts.add(new Point2D(pt.getX(), pt.getY()));
		}
		
		HexShape s = new HexShape(pts);
		if(getLabel() != null) {
			s.setName( new String(getLabel()) );
		}
		// The copy's stroke color is taken from this shape's fill color.
		s.setStrokeColor(getFillColor());
		if(this.getPaint() != null)
			s.setTexture(this.getPaint());
		
		return s;
	};

	@Override
	public int getKind() {
		return 1;
	}

	
	@Override
	public ArrayList<ElbowConnector> getListeners() {
		return listeners;
	}
	
	
	@Override
	public SmartLinkStyle getStyle2() {
		return handler;
	}

	
	@Override
	public ArrayList<Point2D> getOutline() {
		return midpoints;
	}
	
	@Override
	public void resize(float sx, float sy) {
		
		// maxWidth and height are read before super.resize, so the origin below is the top-left of
		// the pre-resize box centred on position.
		float w = maxWidth;
		float h = height;
		
		if(w * sx < minWidth 
		|| w * sx < minSize 
		|| h * sy < minHeight) {
			
			// clamp the scale so the shape never gets smaller than the minimum size
			if(minWidth > minSize) {
				if(w * sx < minWidth) {
					sx = minWidth / w;
				}
			}else {
				if(w * sx < minSize) {
					sx = minSize / w;
				}
			}

			if(h * sy < minHeight) {
				sy = minHeight / h;
			}
			
			Point2D origin = new Point2D(position.x - w / 2, position.y - h / 2);

			// The points are scaled first and the midpoints refreshed, and only then does each
			// connector rescale its endpoint relative to the old origin.
			super.resize(sx, sy);
			
			updateMidpoints();
			
			for(ElbowConnector c : listeners) {
				c.scaleEndpoint(this, origin, sx, sy);
			}
			
		}else {

			Point2D origin = new Point2D(position.x - w / 2, position.y - h / 2);

			super.resize(sx, sy);

			updateMidpoints();
			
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
	public void move(float dx, float dy) {
		// The points move first so that the refreshed midpoints, and then the connectors shifted
		// by the same dx and dy, follow the new position.
		super.move(dx, dy);
		updateMidpoints();

		for(ElbowConnector c :  listeners) {
			c.moveNodeBy(this, dx, dy);
		}
	}
	
	@Override
	public void setRotation(float angle) {
		super.setRotation(angle);
		updateMidpoints();
		// Rather than shifting an endpoint, each connector rebuilds its whole path from the
		// rotated midpoints.
		for(ElbowConnector c : listeners) {
			c.buildPath();
		}
	}

	@Override
	public boolean removeListener(ElbowConnector c) {
		return listeners.remove(c);
	}

	@Override
	public void setListeners(ArrayList<ElbowConnector> listeners) {
		this.listeners = listeners;
	}

	@Override
	public void setStyleRef(SmartLinkStyle cr) {
		this.handler = cr;
	}

}
