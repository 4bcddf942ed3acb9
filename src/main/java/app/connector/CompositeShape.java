/*
 * A sequence-style element: a polygon (or an optional replacement head shape) with a dashed
 * vertical line hanging below it and a column of child nodes along that line. Drawing, moving,
 * resetting, dirty-marking and styling pass through to the body line, the head when present, and
 * the children. When connectors are refreshed, any endpoint that falls inside a child's vertical
 * span is pushed 10 units off the centre line, and every other endpoint is pulled back onto it.
 */
package app.connector;

import app.render.Canvas2;
import app.shape2.BoxShape2;
import app.shape2.GeometryUtils;
import app.shape2.LabeledLine;
import app.shape2.Point2D;
import app.shape2.PolylineShape;
import app.shape2.Shape;
import app.shape2.ShapeType;
import app.theme.ThemeColor;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

public class CompositeShape extends PolygonShape implements SmartShape {
	
	
	/**
	 * Two-point dashed line built by the constructor. The first point is the top end and the last
	 * point is the bottom end, which extendLastPoint moves.
	 */
	private PolylineShape body;
	
	/**
	 * Optional. When set, it is drawn instead of the polygon and also receives name, paint, stroke
	 * and text colour changes.
	 */
	private Shape head;
	
	

	/**
	 * Copy-on-write, so the loops in draw, move, reset and updateConnections each run over a
	 * snapshot even if a child is added or removed meanwhile.
	 */
	public CopyOnWriteArrayList<ShapeNode> children = new CopyOnWriteArrayList<ShapeNode>();
		
				
	/**
	 * ShapeNode.attach and detach call this after changing children, so every connector endpoint
	 * is re-evaluated against the new child spans.
	 */
	public void refreshAttachments() {
		
		for (ElbowConnector connector : this.attachments) {
			
			updateConnections(connector);
		}
		
	}

	
	
	public CompositeShape(ArrayList<Point2D> points, float length) {
		this(points, length, null);
	}
	
	
	

	/**
	 * Sums the dashed line's height and the polygon's height. For example, a 40-high polygon over
	 * a 200-high line gives 240.
	 */
	public float getTotalHeight() {
		
		return body.getHeight() + this.height;
		
	}




	
	
	public Shape getHead() {
	
		return head;
	}




	public PolylineShape getBody() {
		return body;
	}




	/**
	 * The line starts at the polygon's vertical centre plus half its height. For example, position
	 * (100,50), height 40 and length 300 give a line from (100,70) to (100,370). The head is
	 * stored directly here, without the scaling and centring that setHead applies.
	 */
	public CompositeShape(ArrayList<Point2D> points, float length, Shape head) {
		super(points);
		this.shapeType = ShapeType.SEQUENCE;
		
		ArrayList<Point2D> points2 = new ArrayList<Point2D>();
		
		points2.add(new Point2D(this.position.getX(), this.position.getY() + height/2));
		
		points2.add(new Point2D(this.position.getX(), this.position.getY() + height/2 + length));
		
		body = new LabeledLine(points2);
		body.setStrokeColor(ThemeColor.defaultColor);
		body.setLineStyle(PolylineShape.LineStyle.DASHED);
		
		this.head = head;
		
		
		
	}


	@Override
	public void drawWith(Canvas2 g, float[] camera) {
		
		// The line is drawn first so the head or polygon covers its top end; children are drawn
		// last so they sit on top.
		body.drawWith(g, camera);
		
		if (this.head != null) {
			this.head.drawWith(g, camera);
		}else {
			super.drawWith(g, camera);
		}
		
		for (BoxShape2 child : children) {
			
			child.drawWith(g, camera);
		}
	}

	
	@Override
	public void markDirty(boolean outside) {
		
		body.markDirty(outside);
		
		// The polygon and head are always marked with true, while the body and children get the
		// caller's flag.
		super.markDirty(true);
		
		if (head != null) {
			
			head.markDirty(true);
		}
	
		for (ShapeNode node : this.children) {
			
			node.markDirty(outside);
		}
		
	}
	
	
	/**
	 * also accepts points in an area around the body line
	 */
	@Override
	public boolean contains(Point2D one) {
		
		if (super.contains(one)) {
			
			return true;
		}
		
		// A 25-sized arrow polygon from the first to the last body point widens the hit area
		// around the thin dashed line.
		int end = body.getPoints().size();
	
		 ArrayList<Point2D> poly = GeometryUtils.arrowPointsSized(body.getPoints().get(0), body.getPoints().get(end-1), 25);
	
		return GeometryUtils.isInside(one, poly);
	}
		
	

	@Override
	public Shape copy() {

		ArrayList<Point2D> pts = new ArrayList<Point2D>(this.getPoints().size());
		for (Point2D pt : this.getPoints()) {
			pts.add(new Point2D(pt.getX(), pt.getY()));
		}

		
		// The copy gets the line length from the body height. When a head exists it goes through
		// setHead, so it is rescaled to the copy. Children are not copied.
		CompositeShape copy = new CompositeShape(pts,body.getHeight());
		if (this.getLabel() != null) {
		copy.setName(new String(this.getLabel()));
		}

		copy.setStrokeColor(this.getFillColor());

		if (this.getPaint() != null) copy.setTexture(this.getPaint());

		if (head != null) copy.setHead(head.copy());
		
		return copy;
	}
	
	@Override
	public void reset() {
		
		
		super.reset();
		

		body.reset();

		if (head != null) head.reset();
		
		
		for (BoxShape2 child : children) {
			
			child.reset();
		}
		
	}
	
	@Override
	public void setStrokeColor(ThemeColor color) {
		
		super.setStrokeColor(color);
		if (head != null)
			head.setStrokeColor(color);
	}
	
	@Override
	public void move(float dx, float dy) {
		
		body.move(dx, dy);
		
		super.move(dx, dy);
		
		if (head != null)
			head.move(dx, dy);
		
		
		for (BoxShape2 child : children) {
		
			child.move(dx, dy);
		}
		
		
		
		for (ElbowConnector connector : this.attachments) {
			
			connector.moveNodeBy(this, dx, dy);
		}
		
		
	}
	
	/**
	 * Only the y of the bottom point changes, in place; dx is not used.
	 */
	public void extendLastPoint(float dx, float dy) {
		
		
		Point2D last = body.getPoints().get(body.getPoints().size()-1);
		
		last.setY(last.getY() + dy);
		
		body.markDirty(true);
		
	}
	
	public void addChild(ShapeNode node) {
		
		children.add(node);
	}
	
	public void setHead(Shape head) {
		this.head = head;
		
		if (this.head != null) {
		
			float headWidth = this.head.getWidth();
			float headHeight = this.head.getHeight();
			// The scale factors make the head match this shape's width and height. For example, a
			// 50x20 head on a 100x40 shape gives fx=2 and fy=2. It is then moved so its centre
			// lands on position.
			float fx =  maxWidth / headWidth;
			float fy =  height / headHeight;
	
			this.head.resize(fx, fy);
			this.head.move(this.position.x - this.head.getCenter().x, this.position.y - this.head.getCenter().y);
			
		}
	}

	
	/**
	 * Ties one connector endpoint to whether it should be offset (active) and to which side
	 * (mirrored).
	 */
	public class LinkEnd{
		
		public boolean mirrored = false;
		
		public ElbowConnector attachedShape;
		
		public boolean active = false;
		
		public Point2D point;
		
		public LinkEnd(ElbowConnector shape, Point2D point) {
			
			this.attachedShape = shape;
			this.point = point;
		}
		
	}
	
	/**
	 * Children are scanned in list order. An endpoint is active when its y lies between a child's
	 * centre y minus and plus half that child's height. The scan stops at the first child that
	 * activates an end, or activates the start of a non-freeform connector. A freeform start alone
	 * keeps the scan going.
	 */
	public void updateConnections(ElbowConnector connector) {
		
		// make attachments as list
		

		ArrayList<LinkEnd> effected = new ArrayList<LinkEnd>();

		boolean yes = false;
		
		LinkEnd start = null, end = null;

		// check if start is in distance
		if (connector.getStartNode().equals(this)) {

			start = new LinkEnd(connector, connector.getStartPoint());
			
			effected.add(start);	

		}

		
		// check if end is in distance
		if (connector.getEndNode().equals(this)) {
				
			end = new LinkEnd(connector, connector.getEndPoint());
			
			effected.add(end);				
		}

		// calculate offsets
				
		for (ShapeNode node : children) {

			float yOffset = (node.getCenter().y - node.getHeight()/2);
			float yOffset2 = (node.getCenter().y + node.getHeight()/2);
					
			if (start != null) {

				if (connector.getStartPoint().y >= yOffset && connector.getStartPoint().y <= yOffset2) {

					// find out if mirrored and assign to correct attachment!

					start.mirrored = connector.getPoints().get(0).x > connector.getPoints().get(1).x;
					
					
					start.active = true;
					
					if (!connector.isFreeform()) {
						yes = true;
					}
				}
			}
			
			
				
			if (end != null) {
							
				if (connector.getEndPoint().y >= yOffset && connector.getEndPoint().y <= yOffset2) {
					
					// Reading the last two points needs a connector with at least two points.
					int last = connector.getPoints().size();
					
					
					end.mirrored = connector.getPoints().get(last-1).x > connector.getPoints().get(last-2).x;

					end.active = true;
					
					yes = true;
					
				}
				
			
			}
										
			// quit while one found
			if (yes) {
				break;
			}
		}
		


		for (LinkEnd linkEnd : effected) {

			if (linkEnd.active) {
				// move beyond!
				if ((int) linkEnd.point.x == (int) this.getCenter().x) {

					if (linkEnd.mirrored)
						linkEnd.point.x -= 10;
					else
						linkEnd.point.x += 10;

					linkEnd.attachedShape.markDirty(true);

				}

			} else {

				// move back
				if ((int) linkEnd.point.x != (int) this.getCenter().x) {

					linkEnd.point.x = this.getCenter().x;

					linkEnd.attachedShape.markDirty(true);
				}
			}
		}
		
		
		
	}

	
	
	@Override
	public void resize(float newWidth, float newHeight) {
		
		// remember old height
		float oldHeight = this.height;
		
		// The parameters are scale factors passed to super.
		float oldWidth = this.maxWidth;
		
		// perform regular resizing
		super.resize(newWidth, newHeight);
		
		// get the scale height of this node
		float h2 = this.height;
		
		// For example, width 100 growing to 140 and height 40 growing to 60 shift the body,
		// connectors and children by 20 right and 20 down.
		float dx = this.maxWidth - oldWidth;
		
		// get the differential
		float diff = h2 - oldHeight;
		
		if (this.head != null) {
			
			this.head.resize(newWidth, newHeight);
		
		
		}
		
		
		body.move(dx/2, diff);
		
		
		for (ElbowConnector connector : this.attachments) {
			
			connector.moveNodeBy(this, dx/2, diff);
		}
		
				
		for (BoxShape2 node : children) {
			
			node.move(dx/2, diff);
		}


	}
	
	
	@Override
	public void setName(String name) {
		super.setName(name);
		
		if (head != null) {
			head.setName(name);
		}
	}
	
	@Override
	public void setPaint(ThemeColor color) {
		
		super.setPaint(color);
		
		if (head != null) {
		
			head.setPaint(color);
		}
	}
	
	@Override
	public void setTextColor(ThemeColor color) {
		
		super.setTextColor(color);
		
		// Setting the text colour also marks the head's text as changed.
		if (head != null) {
			head.setTextColor(color);
			head.setTextChanged(true);
		}
	}

	
	
}
