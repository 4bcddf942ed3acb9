package app.canvas.undo;

import app.shape2.Shape;

/**
 * Moves a shape in the drawing's order; each direction stores the position that moveImage returns
 * for the other direction to use.
 */
class ReorderAction implements ReversibleStep {
    final UndoManager manager;
    final Shape shape;
    final Counter order;
    final Counter savedOrder;

    ReorderAction(UndoManager manager, Counter source, Shape shape) {
        this.manager = manager;
        this.shape = shape;
        // Copied, so later changes to source do not move this step's position.
        this.order = new Counter(source.value);
        this.savedOrder = new Counter(0);
    }

    @Override
    public void undo(ActionContext ctx) {
        // Stores the position moveImage hands back. savedOrder starts at 0 and gets a real value
        // only here, so redo relies on an earlier undo.
        this.savedOrder.value = this.manager.drawing.moveImage(this.shape, this.order.value);
    }

    @Override
    public void redo(ActionContext ctx) {
        this.order.value = this.manager.drawing.moveImage(this.shape, this.savedOrder.value);
    }
}
