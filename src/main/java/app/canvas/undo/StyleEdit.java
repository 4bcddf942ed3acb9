/*
 * Reversible step for a composite shape's height offset. Each direction reads the shape's current
 * offset into one HeightOffset, then applies the other, so the two swap roles. undo applies the
 * caller's value, and redo applies the one read when the step was recorded.
 */
package app.canvas.undo;

import app.connector.CompositeShape;
import app.state.HeightOffset;

class StyleEdit implements ReversibleStep {

	final DiagramEditor history;
	final HeightOffset before;
	final CompositeShape shape;
	final HeightOffset after;

	@Override
	public void undo(ActionContext ctx) {
		before.captureOffset(shape);
		after.applyOffset(shape);
	}

	@Override
	public void redo(ActionContext ctx) {
		after.captureOffset(shape);
		before.applyOffset(shape);
	}
	StyleEdit(DiagramEditor enclosingInstance, HeightOffset before, CompositeShape shape, HeightOffset after) {
		super();
		this.history = enclosingInstance;
		this.before = before;
		this.shape = shape;
		this.after = after;
	}

}
