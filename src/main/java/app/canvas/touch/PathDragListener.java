/*
 * Lets a handle stretch a CompositeShape vertically by moving its last point, and records the
 * change in the model. Each callback acts only when the selected shape is a CompositeShape.
 * onDragStart stores the handle center and captures the body height. onDragMove extends the last
 * point by the handle's vertical travel. onDragEnd can snap that point's y to the grid and records
 * the captured offset if the handle moved.
 */
package app.canvas.touch;

import app.shape2.ArrowGridLine;
import app.shape2.Point2D;
import app.connector.CompositeShape;
import app.diagram.interaction.Interactive;
import app.state.HeightOffset;

import java.util.EventObject;

class PathDragListener implements Interactive.DragListener {
	final SelectionManager owner;

	private float startX;
	private float startY;
	private boolean dragging;
	/**
	 * Body height captured at drag start and handed to recordOffset at the end.
	 */
	private HeightOffset heightOffset;

	PathDragListener(SelectionManager owner) {
		this.owner = owner;
		startX = 0;
		startY = 0;
		dragging = false;
		heightOffset = new HeightOffset();
	}

	@Override
	public void onDragStart(EventObject event, float x, float y) {

		if (owner.selectedShape instanceof CompositeShape) {
			Interactive view = (Interactive) event.getSource();
			startX = view.getFigure().getCenter().getX();
			startY = view.getFigure().getCenter().getY();

			dragging = true;
			heightOffset
					.captureOffset((CompositeShape) owner.selectedShape);
		}
	}

	@Override
	public void onDragMove(EventObject event, float x, float y) {
		if (owner.selectedShape instanceof CompositeShape) {
			CompositeShape composite = (CompositeShape) owner.selectedShape;
			if (dragging) {
				// Only the vertical gap between the handle center and the touch point is applied;
				// x is ignored. A handle at y 300 and a touch at y 320 extend the last point by
				// 20.
				AnchoredShape handle = (AnchoredShape) event.getSource();
				composite.extendLastPoint(0, y
						- handle.getFigure().getCenter().getY());
			}
			// Handles are realigned on every move of a composite, even before a drag has started.
			for (AnchoredShape h : owner.handles.handles) {
				h.realign();
			}
		}
	}

	@Override
	public void onDragEnd(EventObject event, float x, float y) {
		if (owner.selectedShape instanceof CompositeShape) {
			CompositeShape composite = (CompositeShape) owner.selectedShape;

			if (dragging) {
				Interactive view = (Interactive) event.getSource();
				// dx and dy come from the handle's travel and are taken before snapping, so
				// snapping alone does not cause a record.
				float dx = view.getFigure().getCenter().getX() - startX;
				float dy = view.getFigure().getCenter().getY() - startY;

				// Snap the y of the last point to the grid
				if (ArrowGridLine.snapGridSize > 0) {
					// Reads the y of the body's last point, so the body needs at least one point.
					float y0 = composite.getBody().getPoints()
							.get(composite.getBody().getPoints().size() - 1)
							.getY();
					Point2D p2 = new Point2D(0, y0);
					ArrowGridLine.snapYToGrid(p2, 1);
					composite.extendLastPoint(0, p2.y - y0);
					for (AnchoredShape h : owner.handles.handles) {
						h.realign();
					}
				}
				if (dx != 0 || dy != 0) {
					owner.model.recordOffset(composite, heightOffset);
				}
			}
			// Cleared for any composite selection, whether or not a drag was active.
			dragging = false;

		}
	}

}
