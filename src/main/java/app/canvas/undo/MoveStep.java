/*
 * Moves a recorded selection by a fixed offset: redo shifts it by (dx, dy) and undo by the
 * negation, so dx = 10, dy = -5 is undone by a move of (-10, 5). Links are built before each move
 * and applied after it, while the two buffers trade contents on every call.
 */
package app.canvas.undo;

class MoveStep implements ReversibleStep {
    final DiagramEditor editor;
    final SelectionSet selection;
    final float dx, dy;
    private SelectionSet snapshot;
    private SelectionSet scratch;

    MoveStep(DiagramEditor mgr, SelectionSet registration, float deltaX, float deltaY) {
        editor = mgr;
        selection = registration;
        dx = deltaX;
        dy = deltaY;
        scratch = new SelectionSet();
        snapshot = new SelectionSet(registration);
    }

    @Override
    public void undo(ActionContext ctx) {
        scratch.clear();
        scratch.merge(snapshot);
        scratch.buildLinks();
        ShapeLayoutHelper.moveSelection(snapshot.getShapes(), -dx, -dy, true);
        snapshot.applyLinks();
    }

    @Override
    public void redo(ActionContext ctx) {
        snapshot.clear();
        snapshot.merge(scratch);
        snapshot.buildLinks();
        ShapeLayoutHelper.moveSelection(scratch.getShapes(), dx, dy, true);
        scratch.applyLinks();
    }
}
