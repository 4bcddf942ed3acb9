/*
 * Records the head a composite shape holds at capture time and sets that same head back on
 * restore; a copy starts with nothing recorded.
 */
package app.canvas.undo;

import app.connector.CompositeShape;
import app.shape2.Shape;

public class HandleAction implements Undoable {
    public CompositeShape shape;

    private Shape savedHead;

    public HandleAction(CompositeShape shape) {
        this.shape = shape;
    }


    @Override
    public void capture() {
        this.savedHead = this.shape.getHead();
    }

    @Override
    public void restore() {
        this.shape.setHead(this.savedHead);
    }

    @Override
    public Undoable copy() {
        return new HandleAction(this.shape);
    }
}
