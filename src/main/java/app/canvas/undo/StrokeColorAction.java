/*
 * Saves a shape's stroke color on capture; on restore the saved value goes back through one of two
 * setters depending on whether the shape is a polyline, and the shape is marked dirty. A restore
 * before any capture writes a null color.
 */
package app.canvas.undo;

import app.shape2.PolylineShape;
import app.shape2.Shape;
import app.theme.ThemeColor;

public class StrokeColorAction implements Undoable {
    public Shape shape;

    private ThemeColor savedColor;

    public StrokeColorAction(Shape shape) {
        this.shape = shape;
    }


    @Override
    public void capture() {
        // Polylines draw with their stroke color and restore it through setStrokeColor; other
        // shapes restore it through paint.
        if (shape instanceof PolylineShape) {
            savedColor = this.shape.getStrokeColor();
        }
        else {
            savedColor = this.shape.getStrokeColor();
        }
    }

    @Override
    public void restore() {
        if (shape instanceof PolylineShape) {
            shape.setStrokeColor(this.savedColor);
        }
        else {
            shape.setPaint(this.savedColor);
        }

        shape.markDirty(true);
    }

    @Override
    public Undoable copy() {
        // The copy holds only the shape; its saved color stays unset until it captures.
        return new StrokeColorAction(this.shape);
    }
}
