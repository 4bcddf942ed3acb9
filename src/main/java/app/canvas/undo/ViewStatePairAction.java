/*
 * Reverses a view-state change with two Undoable objects: each half first captures the current
 * state into one object, then restores the other, so undo and redo trade the two states.
 */
package app.canvas.undo;

class ViewStatePairAction implements ReversibleStep {
    final UndoManager manager;
    final Undoable before;
    final Undoable after;

    ViewStatePairAction(UndoManager manager, Undoable before, Undoable after) {
        this.manager = manager;
        this.before = before;
        this.after = after;
    }

    @Override
    public void undo(ActionContext ctx) {
        this.before.capture();
        this.after.restore();
    }

    @Override
    public void redo(ActionContext ctx) {
        this.after.capture();
        this.before.restore();
    }
}
