/*
 * Builds three glyph pages with styles 1, 0 and 2 (Typeface BOLD, NORMAL and ITALIC), each 256 by
 * 256, from one typeface and text size, and records the scale and both padding values. configure
 * returns true even when a page's load reports failure.
 */
package app.render.font;

import android.graphics.Typeface;

import app.text.Configurable;

public class FontAtlas implements Configurable {
  float fontSize = 0F;
  float baseline = 0F;

  float scale = 1F;

  GlyphPage boldPage = new GlyphPage();
  GlyphPage plainPage = new GlyphPage();
  GlyphPage italicPage = new GlyphPage();

  public boolean configure(Typeface typeface, int textSize, int padding, int verticalPadding, float scale) {
    this.scale = scale;
    this.fontSize = padding;
    this.baseline = verticalPadding;
    this.boldPage.load(typeface, 1, textSize, padding, verticalPadding, 256, 256, scale);
    this.plainPage.load(typeface, 0, textSize, padding, verticalPadding, 256, 256, scale);
    this.italicPage.load(typeface, 2, textSize, padding, verticalPadding, 256, 256, scale);
    return true;
  }
}
