package app.canvas.undo;

import app.shape2.Shape;

import java.util.Comparator;

/**
 * Comparator that sorts shapes by their horizontal (X) position, placing shapes with
 * lower X coordinates first (used for left-to-right ordering).
 */
final class XOrderComparator implements Comparator<app.shape2.Shape> {
    @Override
    public int compare(Shape a, Shape b) {
        // Equal x values return 0, so equal-center shapes compare as equal.
        return Float.compare(a.getCenter().x, b.getCenter().x);
    }

}
