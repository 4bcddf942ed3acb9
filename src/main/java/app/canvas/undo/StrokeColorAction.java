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
        // Polylines go through fill and stroke color; other shapes go through text color and
        // paint.
        if (shape instanceof PolylineShape) {
            savedColor = this.shape.getFillColor();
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
        return new StrokeColorAction(this.shape);
    }
}
