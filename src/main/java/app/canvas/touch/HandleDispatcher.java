package app.canvas.touch;

import app.render.Canvas2;
import app.shape2.Point2D;
import app.shape2.Shape;

import java.util.ArrayList;

/**
 * Manages multiple touch handles for a given figure and forwards touch
 * events to the correct handle via a TouchHandler.
 *
 */
public class HandleDispatcher {

	public ArrayList<AnchoredShape> handles;
	private TouchHandler touchState;
	private Shape selected;

	/**
	 * Creates a new HandleDispatcher with the given list of control handles.
	 *
	 * @param glapps list of AnchoredShape instances to manage
	 */
	public HandleDispatcher(ArrayList<AnchoredShape> glapps) {
		touchState = new TouchHandler();
		handles = glapps;
	}

	/**
	 * Starts a press on the given handle if it is enabled and its figure
	 * contains the position; otherwise cancels the touch state.
	 *
	 * @param screenPos screen coordinates where the touch landed
	 * @param acquired  the AnchoredShape to acquire
	 * @param remember  flag passed on to the touch handler
	 * @return {@code true} if the handle was successfully acquired
	 */
	public boolean touchDown(Point2D screenPos, AnchoredShape acquired, boolean remember) {
		// A disabled handle cannot be pressed, and any earlier touch state is cancelled, so no
		// stale drag carries over.
		if (!acquired.isEnabled()) {
			touchState.cancel();
			return false;
		}
		boolean contains = acquired.getFigure().contains(screenPos);
		if (contains) {
			return touchState.press(acquired, screenPos, remember);
		}
		touchState.cancel();
		return false;
	}

	/**
	 * Iterates through the handles list and begins a press on the first
	 * enabled handle whose figure contains the touched position.
	 *
	 * @param screenPos screen coordinates to test
	 * @return {@code true} if a handle was acquired
	 */
	public boolean dispatchTouchDown(Point2D screenPos) {
		// Handles are tested in list order and the first hit wins, so handles added earlier take
		// priority over the outline added last.
		for (AnchoredShape figure : handles) {
			if (!figure.isEnabled()) continue;
			boolean contains = figure.getFigure().contains(screenPos);
			if (contains) {
				return touchState.beginPress(figure, screenPos);
			}
		}
		// A miss always cancels the touch state, so a later move or release is not sent to a
		// handle that was pressed before.
		touchState.cancel();
		return false;
	}

	/**
	 * Forwards a touch-up event to the TouchHandler state machine.
	 *
	 * @param localPos local position where the finger was released
	 * @return {@code true} if the release acted on an acquired handle
	 */
	public boolean touchUp(Point2D localPos) {
		return touchState.release(localPos);
	}

	/**
	 * Checks whether the given normalized position touches any enabled handle
	 * whose layer is at or below the specified maximum.
	 *
	 * @param normPos normalized coordinate to test against handle bounds
	 * @param layer   the topmost layer to consider (inclusive)
	 * @return {@code true} if a handle was acquired at this position
	 */
	public boolean touchDownAtLayer(Point2D normPos, int layer) {
		for (AnchoredShape figure : handles) {
			if (!figure.isEnabled()) continue;
			// Layers above the limit are skipped, so higher-layer handles like the outline can be
			// left for a later, lower-priority pass.
			if (figure.getClickCount() <= layer && figure.getFigure().contains(normPos)) {
				return touchState.beginPress(figure, normPos);
			}
		}
		touchState.cancel();
		return false;
	}

	/**
	 * Forwards a touch-move event to the TouchHandler state machine.
	 *
	 * @param normPos normalized coordinates of the moved finger
	 * @return {@code true} if the event was consumed by an active handle
	 */
	public boolean touchMove(Point2D normPos) {
		return touchState.drag(normPos);
	}

	/**
	 * Draws the selected shape followed by all enabled control handles in
	 * reverse list order, so that earlier handles are painted on top.
	 *
	 * @param canvas GL text canvas for rendering
	 * @param matrix column-major 4x4 projection+view matrix
	 */
	public void draw(Canvas2 canvas, float[] matrix) {
		if (selected != null) {
			selected.drawWith(canvas, matrix);
		}
		// The list is painted in reverse order, so the handles that win hit tests appear on top.
		for (int i=handles.size()-1; i >= 0; i--) {
			if (handles.get(i).isEnabled()) {
				handles.get(i).getFigure().drawWith(canvas, matrix);
			}
		}
	}

	public void setSelected(Shape selected) {
		this.selected = selected;
	}
	
	public Shape getSelected() {
		return selected;
	}

}
