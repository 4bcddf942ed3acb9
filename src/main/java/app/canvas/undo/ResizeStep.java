/*
 * Scales one shape by a factor and back, restoring the connectors attached to it from snapshots.
 */
package app.canvas.undo;

import app.connector.ElbowConnector;
import app.connector.SmartShape;
import app.shape2.Shape;

import java.util.ArrayList;

class ResizeStep implements ReversibleStep {
    final DiagramEditor editor;
    final ArrayList members;
    final float originalWidth;
    final float originalHeight;
    final Shape shape;
    private float scaleX, scaleY;
    private float prevScaleX, prevScaleY;
    private ArrayList<ShapeSnapshot> undoSnaps, redoSnaps;

    /**
     * The stored width and height act as scale factors: undo scales by their reciprocals and redo
     * by the values themselves, so originalWidth 2 gives 0.5 on undo and 2 on redo. The first undo
     * snapshots are the entries of the list passed in.
     */
    ResizeStep(DiagramEditor mgr, ArrayList all, float origWidth, float origHeight, Shape target) {
        editor = mgr;
        members = all;
        originalWidth = origWidth;
        originalHeight = origHeight;
        shape = target;
        redoSnaps = new ArrayList<>();
        undoSnaps = new ArrayList<>(all);
        scaleX = 1f / originalWidth;
        scaleY = 1f / originalHeight;
        prevScaleX = originalWidth;
        prevScaleY = originalHeight;
    }


    @Override
    public void undo(ActionContext ctx) {
        // Each direction recomputes its factor as the reciprocal of the other, so repeated undo
        // and redo keep the two factors inverse.
        prevScaleX = 1f / scaleX;
        prevScaleY = 1f / scaleY;
        redoSnaps.clear();
        // Connector states are captured before resizing so the opposite call can restore them;
        // only a SmartShape has connectors to capture.
        if (shape instanceof SmartShape) {
            SmartShape sm = (SmartShape) shape;
            for (ElbowConnector c : sm.getListeners()) {
                ShapeSnapshot shot = new ShapeSnapshot(c);
                shot.capture();
                redoSnaps.add(shot);
            }
        }
        ShapeLayoutHelper.resizeAbout(shape, scaleX, scaleY);
        for (ShapeSnapshot cs : undoSnaps) {
            cs.apply();
        }
    }

    @Override
    public void redo(ActionContext ctx) {
        scaleX = 1f / prevScaleX;
        scaleY = 1f / prevScaleY;
        undoSnaps.clear();
        if (shape instanceof SmartShape) {
            SmartShape sm = (SmartShape) shape;
            for (ElbowConnector c : sm.getListeners()) {
                ShapeSnapshot shot = new ShapeSnapshot(c);
                shot.capture();
                undoSnaps.add(shot);
            }
        }
        ShapeLayoutHelper.resizeAbout(shape, prevScaleX, prevScaleY);
        for (ShapeSnapshot cs : redoSnaps) {
            cs.apply();
        }
    }
}
