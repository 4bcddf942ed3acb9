/*
 * Records whether a shape node is among its parent's children and restores that: capture sets
 * wasSelected from the parent's child list, and restore attaches or detaches the node to match.
 */
package app.canvas.undo;

import app.connector.ShapeNode;

public class SelectionViewState implements Undoable {
    public boolean wasSelected;
    public ShapeNode shape;

    public SelectionViewState(ShapeNode s) {
        this.wasSelected = false;
        this.shape = s;
    }

    @Override
    public void capture() {
        if (this.shape.parent.children.contains(this.shape)) {
            this.wasSelected = true;
        } else {
            this.wasSelected = false;
        }

    }

    @Override
    public void restore() {
        if (this.shape != null && this.shape.parent != null) {
            if (this.wasSelected) {
                this.shape.attach();
            } else {
                this.shape.detach();
            }
        }

    }

    @Override
    public Undoable copy() {
        // The copy starts with wasSelected false until it captures.
        return new SelectionViewState(this.shape);
    }
}
