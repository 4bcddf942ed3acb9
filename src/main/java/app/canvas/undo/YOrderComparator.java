package app.canvas.undo;

import app.shape2.Shape;

import java.util.Comparator;

/**
 * Comparator that sorts shapes by their vertical (Y) position, placing shapes with
 * lower Y coordinates first (used for top-to-bottom ordering).
 */
final class YOrderComparator implements Comparator<app.shape2.Shape> {
    @Override
    public int compare(Shape a, Shape b) {
        // Equal y values return 0, so equal-center shapes compare as equal.
        return Float.compare(a.getCenter().y, b.getCenter().y);
    }
}
