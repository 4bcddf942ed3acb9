/*
 * Action whose undo and redo do nothing; lockShape records one so that a history step still
 * exists.
 */
package app.canvas.undo;

class NoOpAction implements ReversibleStep {
    final UndoManager manager;

    NoOpAction(UndoManager um) {
        this.manager = um;
    }

    @Override
    public void undo(ActionContext ctx) {
    }

    @Override
    public void redo(ActionContext ctx) {
    }
}
