/*
 * Reverses an offset change on a composite shape with two HeightOffset objects. Undo captures the
 * line's current offset into before and applies after; redo captures into after and applies
 * before. Each half passes the offset it applied to the recorder's redrawComposite.
 * UndoManager.recordOffset fills before from the shape and after with the offset it was given.
 */
package app.canvas.undo;

import app.connector.CompositeShape;
import app.state.HeightOffset;

class EndpointChangeAction implements ReversibleStep {
    final UndoManager manager;
    final HeightOffset before;
    final CompositeShape line;
    final HeightOffset after;

    EndpointChangeAction(UndoManager manager, HeightOffset before, CompositeShape line, HeightOffset after) {
        this.manager = manager;
        this.before = before;
        this.line = line;
        this.after = after;
    }

    @Override
    public void undo(ActionContext ctx) {
        this.before.captureOffset(this.line);
        this.after.applyOffset(this.line);
        if (this.manager.recorder != null) {
            this.manager.recorder.redrawComposite(this.line, this.after);
        }

    }

    @Override
    public void redo(ActionContext ctx) {
        this.after.captureOffset(this.line);
        this.before.applyOffset(this.line);
        if (this.manager.recorder != null) {
            this.manager.recorder.redrawComposite(this.line, this.before);
        }

    }
}
