/*
 * Snapshot of an elbow connector that adds its end nodes and index to the inherited point list.
 * capture and apply cover points and end nodes, while saveLinks and restoreLinks cover end nodes
 * and index only. apply moves the connector's listener registration from its current end node to
 * the saved one before writing the points back.
 */
package app.canvas.undo;

import app.connector.ElbowConnector;
import app.connector.SmartShape;
import app.shape2.Point2D;

import java.util.ArrayList;

public class ShapeSnapshot extends BaseState {

	public ArrayList<Point2D> savedPoints;
	public boolean savedFlagX,savedFlagY;
	public SmartShape savedStart,savedEnd;
	public int savedIndex;
	public ElbowConnector shape;
	public void apply() {
		// Skipped when the connector has no current start node or already has the saved one; the
		// end node check below works the same way.
		if (shape.getStartNode() != null && !shape.getStartNode().equals(this.savedStart)) {
			shape.getStartNode().removeListener(shape);
			savedStart.addListener(shape);
			shape.setStartNode(savedStart);
		}
		if (shape.getEndNode() != null && !shape.getEndNode().equals(this.savedEnd)) {
			shape.getEndNode().removeListener(shape);
			savedEnd.addListener(shape);
			shape.setEndNode(savedEnd);
		}
		super.apply();
	}
	public void capture() {
		savedStart = shape.getStartNode();
		savedEnd = shape.getEndNode();
		super.capture();
	}
	public void restoreLinks(){
		shape.setStartNode(savedStart);
		shape.setEndNode(savedEnd);
		// End nodes are set even when null, but listeners are added only for non-null nodes.
		if (savedStart != null)
			savedStart.addListener(shape);
		if (savedEnd != null)
			savedEnd.addListener(shape);
		shape.setIndex(savedIndex);
	}
	public void saveLinks(){
		savedStart = shape.getStartNode();
		savedEnd = shape.getEndNode();
		savedIndex = shape.getIndex();
	}
	/**
	 * The connector is passed to BaseState as its target, so the inherited capture and apply act
	 * on the same connector.
	 */
	public ShapeSnapshot(ElbowConnector shape) {
		super(shape);
		savedPoints = new ArrayList();
		savedFlagX = false;
		savedFlagY = false;
		savedStart = null;
		savedEnd = null;
		savedIndex = 0;
		this.shape = shape;
	}

}
