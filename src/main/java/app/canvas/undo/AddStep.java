/*
 * Undoes by putting a recorded selection's shapes and connectors back into the editor's document,
 * and redoes by taking them out again. Two selection buffers trade places: each call first refills
 * the other buffer from the one it is about to use, so the next opposite call finds the same
 * content. The scratch buffer is empty until undo first copies the snapshot into it.
 */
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
        scratch.clear();
        scratch.merge(snapshot);
        scratch.buildSnapshots();
        for (Shape sh : snapshot.getShapes()) {
            editor.document.addItem(sh);
        }
        for (ElbowConnector c : snapshot.getShapeMap().values()) {
            editor.document.addItem((Shape) c);
            // Listeners are attached only once the connector is back in the document; redo
            // detaches them after removal.
            c.attachListeners();
        }
        for (ArrowShape c : selection.getConnectors()) {
            editor.document.addItem((Shape) c);
        }
        snapshot.applyStyle(editor.canvasRef.get());
    }

    @Override
    public void redo(ActionContext ctx) {
        snapshot.clear();
        snapshot.merge(scratch);
        snapshot.buildSnapshots();
        for (Shape sh : scratch.getShapes()) {
            editor.document.removeItem(sh);
        }
        for (ElbowConnector c : scratch.getShapeMap().values()) {
            editor.document.removeItem(c);
            c.detachListeners();
        }
        for (ArrowShape c : selection.getConnectors()) {
            editor.document.removeItem(c);
        }
    }
}
