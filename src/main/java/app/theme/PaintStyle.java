package app.theme;

/**
 * Determines how a paint is applied.
 */
public enum PaintStyle {

    /**
     * Applies to the fill of a shape
     */
    FILL,
    /**
     * Applies to the stroke of a shape
     */
    STROKE,
    /**
     * Applies to both stroke and fill for a shape
     */
    FILL_STROKE,

    /**
     * Applies to text color (if any) of a shape
     */
    TEXT,
    /**
     * Applies to text stroke of a shape
     */
    TEXT_STROKE,
    /**
     * Applies to both stroke, fill and text of a shape
     */
    ALL
}
