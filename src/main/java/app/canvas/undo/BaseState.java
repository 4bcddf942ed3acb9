/*
 * Holds a copy of a connector's point list: capture copies the target's points into this record,
 * and apply sets them back on the target and rebuilds its arrow heads.
 */
package app.canvas.undo;

import app.connector.SmartShape;
import app.shape2.ArrowConnector;
import app.shape2.Point2D;

import java.util.ArrayList;

public class BaseState {
	
	public ArrayList<Point2D> points;
	public boolean flagX,flagY;
	public SmartShape startLink,endLink;
	public int index;
	public ArrowConnector target;
	public void apply() {
		target.setPoints2(this.points);
		target.updateArrowHeads();
	}
	/**
	 * Each point is rebuilt as a new Point2D, and the list is cleared first, so repeated captures
	 * keep only the latest shape.
	 */
	public void capture() {
		this.points.clear();
		for (final Point2D point : target.getPoints()) {
			this.points.add(new Point2D(point.getX(), point.getY()));
		}
	}
	public BaseState(ArrowConnector target) {
		this.points = new ArrayList();
		this.flagX = false;
		this.flagY = false;
		this.startLink = null;
		this.endLink = null;
		this.index = 0;
		this.target = target;
	}
}
