/*
 * Keeps a separate FontSpec built from the shape's font on capture, and on restore writes its
 * values into the shape's live font object.
 */
package app.canvas.undo;

import app.font.FontSpec;
import app.shape2.Shape;

public class FontSizeAction implements Undoable{
    public Shape shape;

    private FontSpec savedSize;

    public FontSizeAction(Shape shape) {
        this.shape = shape;
    }


    @Override
    public void capture() {
        savedSize = new FontSpec(this.shape.getFont());
    }

    @Override
    public void restore() {
        // Only family, size and style are written back; other style fields keep their current
        // values.
        this.shape.getFont().family = savedSize.family;
        this.shape.getFont().size = savedSize.size;
        this.shape.getFont().style = savedSize.style;

        // Only a selected shape is refreshed; the text-changed flag is set either way, so the text
        // is marked for an update even when nothing is refreshed.
        if (shape.isSelected()) {
            shape.refresh();
        }

        shape.setTextChanged(true);
    }

    @Override
    public Undoable copy() {
        return new FontSizeAction(this.shape);
    }
}
