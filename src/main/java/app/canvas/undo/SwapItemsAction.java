/*
 * Reverses replacing one shape with another. Undo copies style from first to second, removes first
 * and adds second; redo copies back, adds first and removes second; both redraw the pair.
 * UndoManager.replaceShape passes the new shape as first and the replaced shape as second, so undo
 * brings the replaced shape back.
 */
package app.canvas.undo;

import app.shape2.Shape;

class SwapItemsAction implements ReversibleStep {
    final Shape first;
    final Shape second;
    final UndoManager manager;

    SwapItemsAction(UndoManager manager, Shape first, Shape second) {
        this.manager = manager;
        this.first = first;
        this.second = second;
    }

    @Override
    public void undo(ActionContext ctx) {
        ShapeStyleCopier.copyStyle(this.first, this.second);
        this.manager.drawing.removeItem(this.first);
        this.manager.drawing.addItem(this.second);
        if (this.manager.recorder != null) {
            this.manager.recorder.redrawPair(this.first, this.second);
        }

    }

    @Override
    public void redo(ActionContext ctx) {
        ShapeStyleCopier.copyStyle(this.second, this.first);
        this.manager.drawing.addItem(this.first);
        this.manager.drawing.removeItem(this.second);
        if (this.manager.recorder != null) {
            this.manager.recorder.redrawPair(this.second, this.first);
        }

    }
}
