package app.core.shape.lookup;

import app.connector.SmartShape;
import app.shape2.Point2D;
import app.shape2.Shape;

/**
 * Finds the shape a text tap belongs to: when the newest pending stroke was recognised as a smart
 * shape and the tap lies inside it, that shape gets the text instead of a new text shape.
 */
public class TextTargetFinder {

    public static Shape find(app.shapes.Shape stroke, Point2D tap) {
        if (stroke == null || tap == null)
            return null;
        // Only a recognised smart shape counts; any other drawable, or a tap outside it, gives
        // null.
        Shape drawn = stroke.drawable;
        if (drawn instanceof SmartShape && drawn.contains(tap))
            return drawn;
        return null;
    }
}
