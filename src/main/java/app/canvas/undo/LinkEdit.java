/*
 * Reversible step for a line-style flip. Each direction reloads one EndpointState's curve type
 * from the shape, then passes the other to saveCurveType, so the two states trade places on each
 * call.
 */
package app.canvas.undo;

import app.shape2.Shape;
import app.state.EndpointState;

class LinkEdit implements ReversibleStep {

	final DiagramEditor history;
	final EndpointState before;
	final Shape shape;
	final EndpointState after;

	@Override
	public void undo(ActionContext ctx) {
		before.loadCurveType(shape);
		after.saveCurveType(shape);
	}

	@Override
	public void redo(ActionContext ctx) {
		after.loadCurveType(shape);
		before.saveCurveType(shape);
	}
	LinkEdit(DiagramEditor enclosingInstance, EndpointState before, Shape shape, EndpointState after) {
		super();
		this.history = enclosingInstance;
		this.before = before;
		this.shape = shape;
		this.after = after;
	}

}
