package app.shapes;

/**
 * Enumeration of snap modes for elements.
 */
public enum SnapMode {
    /**
     * FREE is the first constant, so it comes first in values() and ordinal order.
     */
    FREE,
    SHAPE,
    SMART
}
