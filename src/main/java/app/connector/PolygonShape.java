/*
 * A polygon box that keeps a derived outline path, a list of attached connectors and a list of
 * extra attachments in step with its points. Move, rotate and resize first call the base
 * behaviour, then rebuild the outline, then update the connectors and realign the extras. The
 * constructors that take a type generate default corner points for diamonds, parallelograms and
 * rectangles before the first outline is built.
 */
package app.connector;

import app.render.Canvas2;
import app.shape2.Attachment;
import app.shape2.BoxShape2;
import app.shape2.Point2D;
import app.shape2.Shape;
import app.shape2.ShapeType;
import app.theme.ThemeColor;
import com.pellevex.data.AppSettings;

import java.util.ArrayList;

public class PolygonShape extends BoxShape2 implements SmartShape {

	/**
	 * addListener skips duplicates. setListeners replaces this reference with the caller's list
	 * itself.
	 */
	ArrayList<ElbowConnector> attachments = new ArrayList<ElbowConnector>();

	/**
	 * Rebuilt by updateOutline after every geometry change, and returned as-is by getOutline.
	 */
	ArrayList<Point2D> outline = new ArrayList<Point2D>();

	public ArrayList<Attachment> extras = new ArrayList<Attachment>();

	private boolean locked2 = false;

	/**
	 * Lower bounds that resize clamps the scaled width and height against.
	 */
	protected float minWidth = 20;
	protected float minHeight = 20;
	
	protected float  padding2 = 20;

	private SmartLinkStyle style;

	private String labelPosition = "mid";

	private boolean flipped = false;

	public PolygonShape(Point2D position) {
		super(position, AppSettings.largeWidth, AppSettings.largeHeight);
		this.setStrokeColor(ThemeColor.fill);
		this.shapeType = ShapeType.SMARTBOX;
		
		
		updateOutline();

	}


	/**
	 * Diamonds use an offset path and all other types use a rounded path, both at 20. The outline
	 * is rotated about position by rotation only when its int part is nonzero, so values
	 * below 1 in magnitude skip the rotation.
	 */
	public	void updateOutline(){
	
		ArrayList<Point2D> poly2;
		
		if (this.shapeType == ShapeType.SDIAMOND) {
		
			poly2 = new ArrayList<>();
			
			poly2 = RouteGeometry.offsetPath(this.getPoints(), 20);
			

		
			if ( (int) this.rotation != 0)
				SmartGeometry.rotateAll(poly2, this.position, this.rotation);
		
			outline = poly2;
			
		}else {
		
			poly2 = new ArrayList<>();			
			
			poly2 = RouteGeometry.roundedPath(this.getPoints(), 20);	
			if ( (int) this.rotation != 0)
			SmartGeometry.rotateAll(poly2, this.position, this.rotation);
		
			outline =  poly2;
		}

			
	}
	
	
	
	
	
	@Override
	public void drawWith(Canvas2 g, float[] camera) {
	
		// use default to draw shapes
		super.drawWith(g, camera);
		
		
		// Extras are drawn after the base shape so they appear over it.
		for (Attachment extra : this.extras) {
		
			extra.drawWith(g, camera);
		}
		

		
	}
		

	
	
	@Override
	public void move(float dx, float dy) {

		// use default move
		super.move(dx, dy);
				
		// reposition the paths
		this.updateOutline();

		
		for (ElbowConnector connector : attachments) {

			connector.moveNodeBy(this, dx, dy);
		}
		
		for (Attachment extra : this.extras) {
			
			// move associated elbows with "this" smartshape
			extra.alignTo(this);
		}
		
		
	}

	@Override
	public void setRotation(float angle) {	
		
		super.setRotation(angle);
		
		
		updateOutline();
		
		
		// Rotation changes the outline's shape, so connectors rebuild their whole path instead of
		// being shifted.
		for (ElbowConnector connector : attachments) {

			connector.buildPath();
		}
		
	}
	
	@Override
	public Shape copy() {

		// Points are deep-copied so that moving the copy leaves this shape untouched; copyTo then
		// transfers the remaining properties.
		ArrayList<Point2D> pts = new ArrayList<Point2D>(this.points.size());
		for (Point2D pt : this.points) {
			pts.add(new Point2D(pt.getX(), pt.getY()));
		}

		PolygonShape copy = new PolygonShape(pts);

		this.copyTo(copy);

		return copy;
	}

	@Override
	public ArrayList<ElbowConnector> getListeners() {

		return attachments;
	}

	@Override
	public int getKind() {

		return 6;
	}

	@Override
	public SmartLinkStyle getStyle2() {

		return style;
	}

	@Override
	public ArrayList<Point2D> getOutline() {

		return outline;
	}

	@Override
	public void resize(float scaleX, float scaleY) {
	
	
	
		// Each factor is raised so the scaled size is not below its minimum. For example, maxWidth
		// 100 with scaleX 0.1 would give 10, below 20, so scaleX becomes 0.2. Both branches then
		// run the same steps.
		if (scaleX * this.maxWidth < minWidth ||  (scaleY * this.height < minHeight ))  {
				
			// clamp only the scale that falls below its minimum
			if (scaleX * this.maxWidth < minWidth)
				scaleX = minWidth/this.maxWidth;
			if (scaleY * this.height < minHeight)
				scaleY = minHeight/this.height;
				
			float w = maxWidth;
			float h = height;
		
			// Captured before super.resize changes the size, so connectors can scale their
			// endpoints relative to the old corner.
			Point2D oldTopLeft = new Point2D(position.x - w / 2, position.y - h / 2);
		
			super.resize(scaleX, scaleY);

			updateOutline();

				
			for (ElbowConnector connector : attachments) {
				connector.scaleEndpoint(this, oldTopLeft, scaleX, scaleY);
			}
			
			for (Attachment extra : this.extras) {
				
				extra.alignTo(this);
			}
		
		}
		else {
			float w = maxWidth;
			float h = height;
		
			Point2D oldTopLeft = new Point2D(position.x - w / 2, position.y - h / 2);
		
			super.resize(scaleX, scaleY);

			updateOutline();
				
			for (ElbowConnector connector : attachments) {
				connector.scaleEndpoint(this, oldTopLeft, scaleX, scaleY);
			}
		
		
			for (Attachment extra : this.extras) {
				
				extra.alignTo(this);
			}
		
		}

	}

	

	@Override
	public void addListener(ElbowConnector connector) {

		if (!attachments.contains(connector)) {

			attachments.add(connector);
		}
	}

	public PolygonShape(Point2D position, float width, float height) {
		super(position, width, height);
		this.setStrokeColor(ThemeColor.fill);
		this.shapeType = ShapeType.SMARTBOX;
		
		updateOutline();
	}

	@Override
	public boolean removeListener(ElbowConnector connector) {

		return attachments.remove(connector);
	}

	@Override
	public void setListeners(ArrayList<ElbowConnector> list) {
		
		attachments = list;
	}
	
	@Override
	public void setStyleRef(SmartLinkStyle linkStyle) {

		this.style = linkStyle;

	}

	public PolygonShape(Point2D position, ShapeType shapeType) {
	
		// Parallelogram types are stored as SMARTBOX once their points are built, so updateOutline
		// gives them the rounded path. Only SDIAMOND gets the offset path.
		this.setStrokeColor(ThemeColor.fill);
		
		this.shapeType = shapeType;
		
		
		
		// Diamond points go from position minus half defaultWidth in x, through plus half in y,
		// then plus half in x, then minus half in y.
		if (shapeType == ShapeType.SDIAMOND) {
			
			this.position = position;

			// diamond default points as list
			Point2D p0 = new Point2D(position.getX() - AppSettings.defaultWidth / 2, position.getY());
			Point2D p1 = new Point2D(position.getX(), position.getY() + AppSettings.defaultWidth / 2);
			Point2D p2 = new Point2D(position.getX() + AppSettings.defaultWidth / 2, position.getY());
			Point2D p3 = new Point2D(position.getX(), position.getY() - AppSettings.defaultWidth / 2);

			ArrayList<Point2D> diamondpts = new ArrayList<Point2D>();
			diamondpts.add(p0);
			diamondpts.add(p1);
			diamondpts.add(p2);
			diamondpts.add(p3);
			this.setPoints(diamondpts);
			
		}

		else if (shapeType == ShapeType.FPARALLELOGRAM) {
			
			this.shapeType = ShapeType.SMARTBOX;
			this.position = position;

			// forward parallelogram default points as list
			Point2D p0 = new Point2D(position.getX() - AppSettings.largeWidth / 2,
					position.getY() - AppSettings.largeHeight / 2);
			Point2D p1 = new Point2D(p0.getX() + AppSettings.largeWidth, p0.getY());
			Point2D p2 = new Point2D(p0.getX() + AppSettings.largeWidth - AppSettings.largeHeight / 2,
					p0.getY() + AppSettings.largeHeight);
			Point2D p3 = new Point2D(p0.getX() - AppSettings.largeHeight / 2, p0.getY() + AppSettings.largeHeight);

			ArrayList<Point2D> points = new ArrayList<Point2D>();
			points.add(p0);
			points.add(p1);
			points.add(p2);
			points.add(p3);
			this.setPoints(points);

		}
		
		else if (shapeType == ShapeType.BPARALLELOGRAM) {
			
			this.shapeType = ShapeType.SMARTBOX;
			this.position = position;

			// backward parallelogram default points as list
			Point2D p0 = new Point2D(
					position.getX() - AppSettings.largeWidth / 2 - AppSettings.largeHeight / 2,
					position.getY() - AppSettings.largeHeight / 2);
			Point2D p1 = new Point2D(p0.getX() + AppSettings.largeWidth, p0.getY());
			Point2D p2 = new Point2D(p0.getX() + AppSettings.largeWidth + AppSettings.largeHeight / 2,
					p0.getY() + AppSettings.largeHeight);
			Point2D p3 = new Point2D(p0.getX() + AppSettings.largeHeight / 2, p0.getY() + AppSettings.largeHeight);

			ArrayList<Point2D> points = new ArrayList<Point2D>();
			points.add(p0);
			points.add(p1);
			points.add(p2);
			points.add(p3);
			this.setPoints(points);

		}

		else {
			this.position = position;

			// Default is an axis-aligned rectangle of the large size, listed clockwise from
			// top-left.
			Point2D p0 = new Point2D(position.getX() - AppSettings.largeWidth / 2,
					position.getY() - AppSettings.largeHeight / 2);
			Point2D p1 = new Point2D(p0.getX() + AppSettings.largeWidth, p0.getY());
			Point2D p2 = new Point2D(p0.getX() + AppSettings.largeWidth, p0.getY() + AppSettings.largeHeight);
			Point2D p3 = new Point2D(p0.getX(), p0.getY() + AppSettings.largeHeight);

			ArrayList<Point2D> points = new ArrayList<Point2D>();
			points.add(p0);
			points.add(p1);
			points.add(p2);
			points.add(p3);
			this.setPoints(points);

		}
		
		
		
		updateOutline();

	}

	public PolygonShape(ArrayList<Point2D> pts) {
		
		
		this.setStrokeColor(ThemeColor.fill);
		this.setPoints(pts);
		this.shapeType = ShapeType.SMARTBOX;
		
		updateOutline();
	}

	public PolygonShape(ArrayList<Point2D> pts, ShapeType type) {
			
		this.setStrokeColor(ThemeColor.fill);
		this.setPoints(pts);
		// A null type falls back to SMARTBOX, so updateOutline always has a type to branch on.
		if (type != null)
		this.shapeType = type;
		else
			this.shapeType = ShapeType.SMARTBOX;
		
		updateOutline();
		
	}


}
