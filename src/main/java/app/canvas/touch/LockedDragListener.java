/*
 * Moves the selected shape by dragging one of its handles and records the whole drag as one move.
 * onDragStart records the shape's center and wraps the shape in a SelectionSet. onDragMove shifts
 * the shape so the dragged handle follows the touch point. onDragEnd can snap the shape's top-left
 * corner to the grid, then records the total offset in the model. onDragMove and onDragEnd run
 * under lock, and dragging keeps both idle until a start has been seen.
 */
package app.canvas.touch;

import app.shape2.ArrowGridLine;
import app.shape2.BaseShape;
import app.shape2.Point2D;
import app.shape2.Shape;
import app.diagram.interaction.Interactive;
import app.canvas.undo.SelectionSet;
import app.canvas.undo.ShapeLayoutHelper;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

class LockedDragListener implements Interactive.DragListener {

	final SelectionManager owner;
	/**
	 * Holds only the shape captured at drag start. Both the live moves and the recorded move act
	 * on it.
	 */
	SelectionSet moveCommand;
	private float startX;
	private float startY;
	Lock lock;
	private boolean dragging;

	LockedDragListener(SelectionManager owner) {
		this.owner = owner;
		moveCommand = new SelectionSet();
		startX = 0;
		startY = 0;
		lock = new ReentrantLock();
		dragging = false;
	}

	@Override
	public void onDragStart(EventObject event, float x, float y) {
		// The selected shape must be a BaseShape here, or the cast throws.
		BaseShape shape = (BaseShape) owner.selectedShape;
		startX = shape.getCenter().getX();
		startY = shape.getCenter().getY();

		dragging = true;
		ArrayList<Shape> shapes = new ArrayList<Shape>();
		shapes.add(shape);
		moveCommand = new SelectionSet(shapes);
		moveCommand.buildLinks();

	}

	@Override
	public void onDragMove(EventObject event, float x, float y) {
		lock.lock();
		try {
			if (dragging) {

				Interactive handle = (AnchoredShape) event.getSource();
				float dx;
				float dy;
				float angle = owner.selectedShape.getRotation();
				Point2D center = owner.selectedShape.getCenter();
				Point2D endPoint = new Point2D(x, y);

				// The touch point and the handle center are both turned about the shape center by
				// its rotation. Because of the (int) cast, angles with magnitude under 1 count as
				// zero and skip the turn.
				Point2D re = handle.getFigure().getCenter();
				// Work in the shape's unrotated frame
				if ((int) angle != 0) {
					endPoint = Point2D.rotateAround(center, angle, endPoint);
					re = Point2D.rotateAround(center, angle, re);
				}

				// The offset carries the handle's center onto the touch point. A handle at (50,50)
				// and a touch at (58,47) give (8,-3).
				dx = endPoint.x - re.x;
				dy = endPoint.y - re.y;

				ShapeLayoutHelper.moveSelection(moveCommand.getShapes(), dx, dy,
						false);

				// The handles are realigned after each move so they follow the shape and the next
				// move starts from the new handle position.
				for (AnchoredShape h : owner.handles.handles) {
					h.realign();
				}
			}
		} finally {
			lock.unlock();
		}

	}

	@Override
	public void onDragEnd(EventObject event, float x, float y0) {

		lock.lock();
		try {
			if (dragging) {
				// Total displacement since onDragStart, measured from the shape center rather than
				// from the touch points.
				float dx = owner.selectedShape.getCenter().getX() - startX;
				float dy = owner.selectedShape.getCenter().getY() - startY;

				// Snaps the top-left corner (center minus half the size) and moves the shape by
				// the snap offset. If the corner goes from 80 to 75, dx1 is -5 and that is added
				// to the recorded move.
				if (ArrowGridLine.snapGridSize > 0) {
					float x1 = owner.selectedShape.getCenter().getX()
							- owner.selectedShape.getWidth() / 2f;
					float y1 = owner.selectedShape.getCenter().getY()
							- owner.selectedShape.getHeight() / 2f;
					Point2D p1 = new Point2D(x1, y1);
					ArrowGridLine.snapPointToGrid(p1);
					float dx1 = p1.x - x1;
					float dy1 = p1.y - y1;
					ShapeLayoutHelper.moveSelection(moveCommand.getShapes(),
							dx1, dy1, true);

					for (AnchoredShape h : owner.handles.handles) {
						h.realign();
					}

					dx = dx + dx1;
					dy = dy + dy1;

				}
				// A drag that ends where it started records nothing.
				if (dx != 0 || dy != 0) {
					owner.model.recordMove(moveCommand, dx, dy);
				}
			}
			// Cleared even when no drag was active, so later moves are ignored until the next
			// start.
			dragging = false;
		} finally {
			lock.unlock();
		}
	}

}
