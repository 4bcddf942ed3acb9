/*
 * Saves a shape's text color on capture and writes it back on restore, flagging the text as
 * changed.
 */
package app.canvas.undo;

import app.shape2.Shape;
import app.theme.ThemeColor;

public class FontColorAction implements Undoable{
    public Shape shape;

    private ThemeColor savedPaint;

    public FontColorAction(Shape shape) {
        this.shape = shape;
    }


    @Override
    public void capture() {
        savedPaint = this.shape.getTextColor();
    }

    @Override
    public void restore() {
        shape.setTextColor(this.savedPaint);
        shape.setTextChanged(true);
    }

    @Override
    public Undoable copy() {
        // The copy holds only the shape, so it needs its own capture before a restore.
        return new FontColorAction(this.shape);
    }
}
