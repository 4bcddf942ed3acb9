/*
 * Reverses a label change by setting the shape's name and updating its boundary in the recorder.
 * UndoManager.changeText stores the previous label in newText and the new label in oldText, so
 * undo sets newText, restoring the previous label, and redo sets oldText.
 */
package app.canvas.undo;

import app.shape2.Shape;

class TextChangeAction implements ReversibleStep {
    final Shape shape;
    final String newText;
    final String oldText;
    final UndoManager manager;

    TextChangeAction(UndoManager manager, Shape shape, String newText, String oldText) {
        this.manager = manager;
        this.shape = shape;
        this.newText = newText;
        this.oldText = oldText;
    }

    @Override
    public void undo(ActionContext ctx) {
        this.shape.setName(this.newText);
        if (this.manager.recorder != null) {
            this.manager.recorder.updateBoundary(this.shape, this.newText);
        }

    }

    @Override
    public void redo(ActionContext ctx) {
        this.shape.setName(this.oldText);
        if (this.manager.recorder != null) {
            this.manager.recorder.updateBoundary(this.shape, this.oldText);
        }

    }
}
