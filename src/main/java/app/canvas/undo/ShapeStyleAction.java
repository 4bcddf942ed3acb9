/*
 * Reverses an arrow-type change on a connector with two EndpointState objects. Each half reads the
 * connector's current endpoints into one state with loadEndpoints, calls saveEndpoints on the
 * other, and asks the recorder to redraw the connector with no style. UndoManager.reshapeConnector
 * passes the new endpoints as before and the old ones as after, so undo's saveEndpoints call
 * receives the old state.
 */
package app.canvas.undo;

import app.shape2.ArrowConnector;
import app.connector.ConnectorStyle;
import app.state.EndpointState;

class ShapeStyleAction implements ReversibleStep {
    final UndoManager manager;
    final EndpointState before;
    final ArrowConnector shape;
    final EndpointState after;

    ShapeStyleAction(UndoManager manager, EndpointState before, ArrowConnector shape, EndpointState after) {
        this.manager = manager;
        this.before = before;
        this.shape = shape;
        this.after = after;
    }

    @Override
    public void undo(ActionContext ctx) {
        this.before.loadEndpoints(this.shape);
        this.after.saveEndpoints(this.shape);
        if (this.manager.recorder != null) {
            this.manager.recorder.redrawConnector(this.shape, (ConnectorStyle) null);
        }

    }

    @Override
    public void redo(ActionContext ctx) {
        this.after.loadEndpoints(this.shape);
        this.before.saveEndpoints(this.shape);
        if (this.manager.recorder != null) {
            this.manager.recorder.redrawConnector(this.shape, (ConnectorStyle) null);
        }

    }
}
