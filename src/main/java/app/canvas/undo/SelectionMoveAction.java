/*
 * Reverses the removal of a set of shapes recorded by UndoManager.removeShapes. Undo adds back the
 * snapshot's shapes, the elbow connectors in its shape map and the original items' connectors,
 * applies style with the texture manager and redraws; redo removes the same three groups,
 * detaching each elbow connector's listeners, and tells the recorder they are deleted. snapshot
 * and scratch trade roles: each half refills one set from the other and rebuilds its snapshots
 * before touching the drawing.
 */
package app.canvas.undo;

import app.shape2.ArrowShape;
import app.shape2.Shape;
import app.connector.ElbowConnector;

class SelectionMoveAction implements ReversibleStep {
    final UndoManager manager;
    final SelectionSet items;
    private SelectionSet snapshot;
    private SelectionSet scratch;

    SelectionMoveAction(UndoManager manager, SelectionSet items) {
        this.manager = manager;
        this.items = items;
        this.scratch = new SelectionSet();
        this.snapshot = new SelectionSet(items);
    }

    @Override
    public void undo(ActionContext ctx) {
        this.scratch.clear();
        this.scratch.merge(this.snapshot);
        this.scratch.buildSnapshots();
        for (Shape shape : this.snapshot.getShapes()) {
            this.manager.drawing.addItem(shape);
        }

        for (ElbowConnector eConn : this.snapshot.getShapeMap().values()) {
            this.manager.drawing.addItem((Shape) eConn);
        }

        // Connectors always come from items, not from the two rotating sets.
        for (ArrowShape arrow : this.items.getConnectors()) {
            this.manager.drawing.addItem((Shape) arrow);
        }

        this.snapshot.applyStyle(this.manager.host.get());
        if (this.manager.recorder != null) {
            this.manager.recorder.redrawCollection(this.snapshot.allShapes());
        }

    }

    @Override
    public void redo(ActionContext ctx) {
        this.snapshot.clear();
        this.snapshot.merge(this.scratch);
        this.snapshot.buildSnapshots();
        for (Shape shape : this.scratch.getShapes()) {
            this.manager.drawing.removeItem(shape);
        }

        for (ElbowConnector eConn : this.scratch.getShapeMap().values()) {
            this.manager.drawing.removeItem(eConn);
            eConn.detachListeners();
        }

        for (ArrowShape arrow : this.items.getConnectors()) {
            this.manager.drawing.removeItem(arrow);
        }

        if (this.manager.recorder != null) {
            this.manager.recorder.delete(this.scratch.allShapes());
        }

    }
}
