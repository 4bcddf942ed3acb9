/*
 * Reversible step for a change to a connector's arrow type. Each direction first reloads one
 * EndpointState from the connector, then passes the other to saveEndpoints, so the two states
 * trade places as undo and redo alternate.
 */
package app.canvas.undo;

import app.shape2.ArrowConnector;
import app.state.EndpointState;

class FormEdit implements ReversibleStep {

	final DiagramEditor history;
	final EndpointState before;
	final ArrowConnector shape;
	final EndpointState after;

	@Override
	public void undo(ActionContext ctx) {
		before.loadEndpoints(shape);
		after.saveEndpoints(shape);
	}

	@Override
	public void redo(ActionContext ctx) {
		after.loadEndpoints(shape);
		before.saveEndpoints(shape);
	}
	FormEdit(DiagramEditor enclosingInstance, EndpointState before, ArrowConnector shape, EndpointState after) {
		super();
		this.history = enclosingInstance;
		this.before = before;
		this.shape = shape;
		this.after = after;
	}

}
