/*
 * Font measurements for layout: vertical metrics plus per-character and whole-string widths.
 */
package app.font;

public interface TextMetrics {
	public float getAscent();
	public float getHeight();
	public float getDescent();
	public float getCharWidth(char ch);
	public float getTextWidth(String text);
}
