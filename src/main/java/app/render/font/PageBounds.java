/*
 * Page size and glyph origin offset shared by glyph pages.
 */
package app.render.font;

public class PageBounds {
  public int pageWidth;
  public int pageHeight;

  public float offsetX;
  public float offsetY;
}
