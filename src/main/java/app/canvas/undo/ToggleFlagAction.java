/*
 * Reverses a lock toggle on a polygon shape. Flipping the lock twice returns it to where it began,
 * so undo and redo run the same flip and redraw; no state is stored, so each half is correct only
 * if nothing else changed the lock in between.
 */
package app.canvas.undo;

import app.connector.PolygonShape;

class ToggleFlagAction implements ReversibleStep {
    final PolygonShape item;
    final UndoManager manager;

    ToggleFlagAction(UndoManager manager, PolygonShape item) {
        this.manager = manager;
        this.item = item;
    }

    @Override
    public void undo(ActionContext ctx) {
        if (this.item.isLocked()) {
            this.item.setLocked(false);
        } else {
            this.item.setLocked(true);
        }

        if (this.manager.recorder != null) {
            this.manager.recorder.redrawShape(this.item);
        }

    }

    @Override
    public void redo(ActionContext ctx) {
        if (this.item.isLocked()) {
            this.item.setLocked(false);
        } else {
            this.item.setLocked(true);
        }

        if (this.manager.recorder != null) {
            this.manager.recorder.redrawShape(this.item);
        }

    }
}
