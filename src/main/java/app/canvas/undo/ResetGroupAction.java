/*
 * Reverses a group change using two SelectionSets that trade roles. Undo refills scratch from
 * snapshot, has scratch build its labels and has snapshot apply its own; redo does the same with
 * the two sets swapped. Both halves redraw the original items with zero offset.
 * UndoManager.recordGroupChange creates it.
 */
package app.canvas.undo;

class ResetGroupAction implements ReversibleStep {
    final UndoManager manager;
    final SelectionSet items;
    private SelectionSet snapshot;
    private SelectionSet scratch;

    ResetGroupAction(UndoManager manager, SelectionSet items) {
        this.manager = manager;
        this.items = items;
        this.scratch = new SelectionSet();
        this.snapshot = new SelectionSet(items);
    }

    @Override
    public void undo(ActionContext ctx) {
        this.scratch.clear();
        this.scratch.merge(this.snapshot);
        this.scratch.buildLabels();
        this.snapshot.applyLabels();
        if (this.manager.recorder != null) {
            this.manager.recorder.redrawSelection(this.items, 0.0F, 0.0F);
        }

    }

    @Override
    public void redo(ActionContext ctx) {
        this.snapshot.clear();
        this.snapshot.merge(this.scratch);
        this.snapshot.buildLabels();
        this.scratch.applyLabels();
        if (this.manager.recorder != null) {
            this.manager.recorder.redrawSelection(this.items, 0.0F, 0.0F);
        }

    }
}
