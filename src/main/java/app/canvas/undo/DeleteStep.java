/*
 * Undoes by taking the recorded shapes, shape-map connectors and the selection's connectors out of
 * the editor's document, and redoes by adding them back and reapplying styling against the
 * editor's canvas. Before each pass the other buffer is refilled from the one in use, so undo and
 * redo can alternate over the same content. The scratch buffer stays empty until undo first copies
 * the snapshot into it.
 */
package app.canvas.undo;

import app.connector.ElbowConnector;
import app.shape2.ArrowShape;
import app.shape2.Shape;

class DeleteStep implements ReversibleStep {
    final DiagramEditor editor;
    final SelectionSet selection;
    private SelectionSet snapshot;
    private SelectionSet scratch;


    DeleteStep(DiagramEditor mgr, SelectionSet reg) {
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
            editor.document.removeItem(sh);
        }
        for (ElbowConnector c : snapshot.getShapeMap().values()) {
            editor.document.removeItem(c);
            // Listeners are detached after the connector leaves the document; redo re-attaches
            // them after adding it back.
            c.detachListeners();
        }
        for (ArrowShape c : selection.getConnectors()) {
            editor.document.removeItem(c);
        }
    }

    @Override
    public void redo(ActionContext ctx) {
        snapshot.clear();
        snapshot.merge(scratch);
        snapshot.buildSnapshots();
        for (Shape sh : scratch.getShapes()) {
            editor.document.addItem(sh);
        }
        for (ElbowConnector c : scratch.getShapeMap().values()) {
            editor.document.addItem((Shape) c);
            c.attachListeners();
        }
        for (ArrowShape c : selection.getConnectors()) {
            editor.document.addItem((Shape) c);
        }
        scratch.applyStyle(editor.canvasRef.get());
    }

}
