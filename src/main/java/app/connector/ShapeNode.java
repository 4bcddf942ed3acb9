package app.connector;

import app.shape2.BoxShape2;
import app.shape2.Point2D;
import app.theme.ThemeColor;

import java.util.ArrayList;

/**
 * A child node placed on a CompositeShape's body. parent must be set before attach or detach is
 * called.
 */
public class ShapeNode extends BoxShape2 implements SmartShape {

	private SmartLinkStyle style;
	
	public CompositeShape parent;
		
	protected float minWidth = 20;
	protected float minHeight = 20;
					
	private ArrayList<ElbowConnector> attachments = new ArrayList<ElbowConnector>();
	

		
	public ShapeNode(Point2D position, float width, float height) {
		super(position, width, height);
		this.setStrokeColor(ThemeColor.background);
		this.setPaint(ThemeColor.defaultColor);
		
	}

	/**
	 * The child is added before the refresh so that the parent's connectors are checked against
	 * the new child's vertical span.
	 */
	public void attach() {
		
		// add the shape to a root shape
		parent.addChild(this);
		
		// refresh the connectors attached to the parent
		parent.refreshAttachments();
	}
	
	
	public void detach() {
		// remove the shape from its root shape
		parent.children.remove(this);
		
		// refresh the connectors attached to the parent
		parent.refreshAttachments();
	}
	

	/**
	 * Both arguments are scale factors. The width factor is forced to 1, so the width never
	 * changes. The height factor is raised when needed so the result is at least minHeight. For
	 * example, height 40 with factor 0.25 gives 10, so the factor becomes 20/40 = 0.5.
	 */
	@Override
	public void resize(float newWidth, float newHeight) {
	
		// do not resize the x-points
		newWidth = 1;
		
		// keep the scaled height at least minHeight
		if (newHeight * this.height < minHeight) {
			newHeight = minHeight / this.height;
			super.resize(newWidth, newHeight);
		}else {
			super.resize(newWidth, newHeight);
		}
	}
	

	@Override
	public void move(float dx, float dy) {

		// use default move
		super.move(dx, dy);
				
	}

	@Override
	public void setListeners(ArrayList<ElbowConnector> list) {
		
		
	}

	@Override
	public boolean removeListener(ElbowConnector connector) {
		

		return false;
	}

	@Override
	public void addListener(ElbowConnector connector) {
		
		
	}

	@Override
	public ArrayList<Point2D> getOutline() {
		
		return null;
	}

	
	
	/**
	 * This returns the live list, so callers share it with this node.
	 */
	@Override
	public ArrayList<ElbowConnector> getListeners() {
		
		return attachments;
	}

	@Override
	public SmartLinkStyle getStyle2() {
		
		return style;
	}

	@Override
	public void setStyleRef(SmartLinkStyle linkStyle) {
		
		style = linkStyle;
		
	}

	@Override
	public int getKind() {
		
		return 0;
	}

	public ShapeNode(ArrayList<Point2D> points) {
		super(points);
		
		
		
	}
}
