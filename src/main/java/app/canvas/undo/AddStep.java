package app.canvas.undo;

import app.connector.ElbowConnector;
import app.shape2.ArrowShape;
import app.shape2.Shape;

class AddStep implements ReversibleStep {
    final DiagramEditor editor;
    final SelectionSet selection;
    private SelectionSet snapshot;
    private SelectionSet scratch;

    AddStep(DiagramEditor mgr, SelectionSet reg) {
        editor = mgr;
        selection = reg;
        scratch = new SelectionSet();
        snapshot = new SelectionSet(reg);
    }

    @Override
    public void undo(ActionContext ctx) {
        // The snapshot is kept in scratch before undo, so redo can remove the same shapes.
        scratch.clear();
        scratch.merge(snapshot);
        scratch.buildSnapshots();
        for (Shape sh : snapshot.getShapes()) {
            editor.document.addShape(sh);
        }
        for (ElbowConnector c : snapshot.getShapeMap().values()) {
            editor.document.addShape((Shape) c);
            c.sampledPoints();
        }
        for (ArrowShape c : selection.getConnectors()) {
            editor.document.addShape((Shape) c);
        }
        // Styles are applied after all shapes and connectors are back.
        snapshot.applyStyle(editor.canvasRef.get());
    }

    @Override
    public void redo(ActionContext ctx) {
        snapshot.clear();
        snapshot.merge(scratch);
        snapshot.buildSnapshots();
        for (Shape sh : scratch.getShapes()) {
            editor.document.removeShape(sh);
        }
        for (ElbowConnector c : scratch.getShapeMap().values()) {
            editor.document.removeShape(c);
            // Connectors are detached so removed ones stop following their nodes.
            c.detachFromNodes();
        }
        for (ArrowShape c : selection.getConnectors()) {
            editor.document.removeShape(c);
        }
    }
}
