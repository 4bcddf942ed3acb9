/*
 * Reverses a line-style change on a shape by holding two EndpointState objects. Each half first
 * reads the shape's current curve type into one state with loadCurveType, then calls saveCurveType
 * on the other, and asks the recorder to redraw the dash. UndoManager.toggleLineStyle passes the
 * post-change state as before and the pre-change state as after, so undo calls saveCurveType on
 * the pre-change state.
 */
package app.canvas.undo;

import app.shape2.Shape;
import app.state.EndpointState;

class ConnectorStyleAction implements ReversibleStep {
    final UndoManager manager;
    final EndpointState before;
    final Shape connector;
    final EndpointState after;

    ConnectorStyleAction(UndoManager manager, EndpointState before, Shape connector, EndpointState after) {
        this.manager = manager;
        this.before = before;
        this.connector = connector;
        this.after = after;
    }

    @Override
    public void undo(ActionContext ctx) {
        this.before.loadCurveType(this.connector);
        this.after.saveCurveType(this.connector);
        if (this.manager.recorder != null) {
            this.manager.recorder.changeDash(this.connector);
        }

    }

    @Override
    public void redo(ActionContext ctx) {
        this.after.loadCurveType(this.connector);
        this.before.saveCurveType(this.connector);
        if (this.manager.recorder != null) {
            this.manager.recorder.changeDash(this.connector);
        }

    }
}
