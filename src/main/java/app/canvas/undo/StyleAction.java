/*
 * Builds, for every shape in a list, the style sub-actions chosen by a StyleType, then captures or
 * restores them all as one step. Sub-actions run in list order, so each shape's actions finish
 * before the next shape's start.
 */
package app.canvas.undo;

import app.shape2.Shape;
import app.theme.PaintStyle;

import java.util.ArrayList;

public class StyleAction implements Undoable {
    public ArrayList<Shape> shapes;
    public ArrayList<Undoable> actions = new ArrayList<>();

    /**
     * Kept so that copy can rebuild the same set of sub-actions.
     */
    private StyleType type;

    public enum StyleType {
        FILL_COLOR,
        FONT_COLOR,
        FONT_SIZE,
        STROKE_COLOR,
        STROKE_SIZE,
        ALL_COLOR,
        ALL
    }

    public StyleAction(ArrayList<Shape> shapes, StyleType type) {
        this.shapes = shapes;
        this.type = type;

        // Each shape gets one sub-action for the single types, one ColorAction covering stroke,
        // fill and font color for ALL_COLOR, and five for ALL; three shapes with ALL give 15
        // actions. A null type matches no branch, and an empty shape list adds nothing, leaving
        // the action list empty.
        for (Shape sh : shapes) {

            if (StyleType.FILL_COLOR.equals(type)) {
                FillColorAction fc = new FillColorAction(sh);
                actions.add(fc);
            }
            else if (StyleType.FONT_COLOR.equals(type)) {
                FontColorAction fot = new FontColorAction(sh);
                actions.add(fot);
            }
            else if (StyleType.STROKE_COLOR.equals(type)) {
                StrokeColorAction st = new StrokeColorAction(sh);
                actions.add(st);
            }
            else if (StyleType.STROKE_SIZE.equals(type)) {
                StrokeSizeAction size = new StrokeSizeAction(sh);
                actions.add(size);
            }
            else if (StyleType.FONT_SIZE.equals(type)) {
                FontSizeAction size = new FontSizeAction(sh);
                actions.add(size);
            }
            else if (StyleType.ALL_COLOR.equals(type)) {
                ColorAction c = new ColorAction(sh, PaintStyle.ALL);
                actions.add(c);
            }
            else if (StyleType.ALL.equals(type)) {
                FillColorAction fc = new FillColorAction(sh);
                actions.add(fc);
                FontColorAction fot = new FontColorAction(sh);
                actions.add(fot);
                StrokeColorAction st = new StrokeColorAction(sh);
                actions.add(st);
                StrokeSizeAction size = new StrokeSizeAction(sh);
                actions.add(size);
                FontSizeAction sizeF = new FontSizeAction(sh);
                actions.add(sizeF);
            }
        }

    }
    @Override
    public void capture() {
        for (Undoable un : actions) {
            un.capture();
        }
    }

    @Override
    public void restore() {
        for (Undoable un : actions) {
            un.restore();
        }
    }

    @Override
    public  Undoable copy() {
        // The copy shares the same shapes list and holds no captured values until its own capture
        // runs.
        return new StyleAction(this.shapes, this.type);
    }
}
