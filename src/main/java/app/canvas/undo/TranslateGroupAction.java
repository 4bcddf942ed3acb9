/*
 * Reverses a move of a selection by a fixed offset. Each half refills one of two rotating
 * SelectionSets from the other and builds its links, moves the shapes by the negated offset on
 * undo or the offset on redo, reapplies links, and redraws the items by the same amount.
 * UndoManager.recordMove moves nothing itself, so the offset is first applied here on redo.
 */
package app.canvas.undo;

class TranslateGroupAction implements ReversibleStep {
    final UndoManager manager;
    final SelectionSet items;
    final float dx;
    final float dy;
    private SelectionSet snapshot;
    private SelectionSet scratch;

    TranslateGroupAction(UndoManager manager, SelectionSet items, float dx, float dy) {
        this.manager = manager;
        this.items = items;
        this.dx = dx;
        this.dy = dy;
        this.scratch = new SelectionSet();
        this.snapshot = new SelectionSet(items);
    }

    @Override
    public void undo(ActionContext ctx) {
        this.scratch.clear();
        this.scratch.merge(this.snapshot);
        this.scratch.buildLinks();
        // E.g. dx 10 and dy -5 make undo move the shapes by -10 and 5.
        ShapeLayoutHelper.moveSelection(this.snapshot.getShapes(), -this.dx, -this.dy, true);
        this.snapshot.applyLinks();
        if (this.manager.recorder != null) {
            this.manager.recorder.redrawSelection(this.items, -this.dx, -this.dy);
        }

    }

    @Override
    public void redo(ActionContext ctx) {
        this.snapshot.clear();
        this.snapshot.merge(this.scratch);
        this.snapshot.buildLinks();
        ShapeLayoutHelper.moveSelection(this.scratch.getShapes(), this.dx, this.dy, true);
        this.scratch.applyLinks();
        if (this.manager.recorder != null) {
            this.manager.recorder.redrawSelection(this.items, this.dx, this.dy);
        }

    }
}
