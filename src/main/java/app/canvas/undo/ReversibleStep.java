package app.canvas.undo;

/**
 * Strategy interface for a discrete, reversible operation on the diagram.
 *
 * <p>Rather than snapshot-restoring the entire document state, each step knows
 * exactly how to reverse and re-apply itself.
 */
public interface ReversibleStep {
    /**
     * Reverses this step, restoring the document to the state it was in before this step was applied.
     * @param ctx the action context
     */
    void undo(ActionContext ctx);
    /**
     * Re-applies this step, restoring the document to the state it was in after this step was originally applied.
     * @param ctx the action context
     */
    void redo(ActionContext ctx);
}
