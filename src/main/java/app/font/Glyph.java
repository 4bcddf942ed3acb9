package app.font;

/**
 * A character rendered into a font texture atlas, with its measured width and the advance of its bitmap.
 */

public class Glyph extends GlyphBase {
	/**
	 * Glyph data filled in by GlyphFont.renderGlyph and the texture page.
	 */
	public char character;
	public float width = 0.0f;
	public float advance = 0.0f;
}
