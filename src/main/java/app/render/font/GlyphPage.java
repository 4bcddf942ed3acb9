/*
 * Measures a styled typeface with an Android Paint to derive the cell size and baseline offset of
 * a glyph page. load configures the Paint, computes rounded-up line metrics, finds the widest
 * glyph over codes 32 to 126 and code 8226, then sizes the cell from that width, the line height
 * and the paddings.
 */
package app.render.font;

import android.graphics.Paint;
import android.graphics.Typeface;

import java.util.concurrent.ConcurrentHashMap;

public class GlyphPage extends PageBounds {
  Paint paint;
  ConcurrentHashMap<Integer, Glyph> glyphs;

  int padding = 0;
  int verticalPadding = 0;

  float lineHeight = 0F;
  float ascent = 0F;
  float descent = 0F;
  float rowHeight = 0F;
  float maxGlyphWidth = 0F;

  int cellWidth = 0;
  int cellHeight = 0;

  float scale = 1F;
  float scaleX = 1F;
  float scaleY = 1F;
  float offsetX2 = 0F;
  float offsetY2 = 0F;

  public boolean load(Typeface family, int style, int fontSize, int padding, int verticalPadding, int pageWidth, int pageHeight, float scale) {
    this.scale = scale;
    this.scaleX = scale * 1F;
    this.scaleY = scale * 1F;
    this.padding = padding;
    this.verticalPadding = verticalPadding;
    this.pageWidth = pageWidth;
    this.pageHeight = pageHeight;

    Typeface typeface = Typeface.create(family, style);

    this.paint = new Paint();
    this.paint.setAntiAlias(true);
    this.paint.setTextSize(fontSize);
    this.paint.setColor(-1);
    this.paint.setTypeface(typeface);

    // Italic pages are skewed and get one more unit of padding.
    if (style == Typeface.ITALIC) {
      this.paint.setTextSkewX(-0.1F);
      ++this.padding;
    }

    Paint.FontMetrics m = this.paint.getFontMetrics();
    // top is negative above the baseline, so abs(bottom) plus abs(top) is the full line extent,
    // rounded up.
    this.lineHeight = (float) Math.ceil(Math.abs(m.bottom) + Math.abs(m.top));
    this.ascent = (float) Math.ceil(Math.abs(m.ascent));
    this.descent = (float) Math.ceil(Math.abs(m.descent));

    char[] ch = new char[1];
    this.rowHeight = 0F;
    this.maxGlyphWidth = 0F;

    float[] widths = new float[1];
    this.glyphs = new ConcurrentHashMap<>(512);

    for (int code = 32; code <= 126; ++code) {
      ch[0] = (char) code;
      this.paint.getTextWidths(ch, 0, 1, widths);
      Glyph g = new Glyph();
      g.charCode = code;
      g.width = widths[0];
      // Only the widest width is kept from this loop; e.g. padding 2 and width 9.5 give advance
      // 13.5.
      g.advance = g.width + (this.padding * 2);
      if (g.width > maxGlyphWidth) {
        maxGlyphWidth = g.width;
      }
    }

    ch[0] = (char) 8226;
    this.paint.getTextWidths(ch, 0, 1, widths);

    Glyph g = new Glyph();
    g.charCode = ch[0];
    g.width = widths[0];
    g.advance = g.width + (this.padding * 2);
    if (g.width > this.maxGlyphWidth) {
      this.maxGlyphWidth = g.width;
    }

    this.rowHeight = this.lineHeight;
    this.cellWidth = (int) this.maxGlyphWidth + (this.padding * 2);
    this.cellHeight = (int) this.rowHeight + (this.verticalPadding * 2);

    // The larger side must lie in 6..180 or load returns false with the fields already set; e.g.
    // max width 20.4, padding 2, line height 30, vertical padding 3 give cellWidth 24, cellHeight
    // 36, accepted.
    final int cellSize = (this.cellWidth > this.cellHeight) ? this.cellWidth : this.cellHeight;

    if (cellSize < 6 || cellSize > 180) {
      return false;
    }

    this.offsetX = this.padding;
    // offsetY is the baseline inside a cell, measured from its top: cellHeight 36, descent 8 and
    // vertical padding 3 give 25.
    this.offsetY = this.cellHeight - this.descent - this.verticalPadding;
    this.offsetX2 = 0F;
    this.offsetY2 = 0F;

    return true;
  }
}
