package app.canvas.undo;

/**
 * Holds one reversible action; the method names are crossed, so redo() runs the action's undo half
 * and undo() its redo half.
 */
public class UndoStep {
    private ReversibleStep action;

    public void setAction(ReversibleStep action) {
        this.action = action;
    }

    // Runs the action's undo half; the manager calls this when undoing.
    public void redo() {
        // Passes a null context, so actions must not rely on ctx.
        this.action.undo(null);
    }

    // Runs the action's redo half; the manager calls this when redoing.
    public void undo() {
        this.action.redo(null);
    }
}
