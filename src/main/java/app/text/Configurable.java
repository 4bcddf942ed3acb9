package app.text;

/**
 * Marker for the font source handed to a shape when it builds its text layout (see
 * BaseShape.createLayout); FontAtlas implements it.
 */
public interface Configurable {
}
