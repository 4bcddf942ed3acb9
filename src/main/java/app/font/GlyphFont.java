/*
 * Wraps an Android Paint for one typeface, style and size. It derives line metrics once at
 * construction and rasterizes single characters into padded alpha bitmaps for the atlas. It also
 * measures character and string widths through a per-font width cache.
 */
package app.font;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import java.util.concurrent.ConcurrentHashMap;

public class GlyphFont implements TextMetrics {
	/**
	 * Keyed by char code, it holds measured widths only, apart from the atlas glyphs kept by
	 * FontManager.
	 */
	ConcurrentHashMap<Integer, app.render.font.Glyph> glyphCache = new ConcurrentHashMap<>();
	private Paint paint;

	public FontSpec spec;
	public String key;
	Paint backgroundPaint;
	public float lineHeight = 0;

	/**
	 * padding widens each glyph bitmap on both sides, and margin pads the line box above and
	 * below.
	 */
	int padding = 2, margin = 2;
	public float ascent = 0, descent = 0, bottom = 0, top = 0;
	public int lineBoxHeight = 0;
	float offset = 0;

	public GlyphFont(String key, Typeface typeface, String family, int style, int size) {

		spec = new FontSpec(family, style, size);
		this.key = key;
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTextSize(size);
		paint.setColor(Color.BLACK);
		paint.setTypeface(typeface);
		backgroundPaint = new Paint();
		backgroundPaint.setColor(Color.TRANSPARENT);
		backgroundPaint.setStyle(Paint.Style.FILL);
		Paint.FontMetrics fm = paint.getFontMetrics();
		lineHeight = Math.abs(fm.bottom) + Math.abs(fm.top);
		ascent = Math.abs(fm.ascent);
		descent = Math.abs(fm.descent);
		// Example: top -20.5 and bottom 5.2 give a lineHeight of 25.7, so lineBoxHeight is 26 +
		// 2*2 = 30.
		lineBoxHeight = (int) Math.ceil(lineHeight) + margin * 2;
		bottom = Math.abs(fm.bottom);
		top = Math.abs(fm.top);
	}

	public Bitmap renderGlyph(Glyph glyph) {
		char[] charbuffer = {glyph.character};
		float width = paint.measureText(charbuffer, 0, 1);
		float[] widths = new float[1];
		paint.getTextWidths(charbuffer, 0, 1, widths); // widths[0] is the charwith of the character
		// Example: a measured width of 7.3 gives an advance of 8 + 4 = 12, which is also the
		// bitmap width.
		glyph.advance = (int) Math.ceil(width) + padding * 2;
		glyph.width = width;
		int w = (int) glyph.advance;
		int h = lineBoxHeight;
		Bitmap.Config conf = Bitmap.Config.ALPHA_8;
		Bitmap bmp = Bitmap.createBitmap(w, h, conf);

		Canvas canvas = new Canvas(bmp);
		int x = padding;
		float y = lineBoxHeight - margin - descent; // baseline above the bottom margin and the descent

		canvas.drawRect(0, 0, w, h, backgroundPaint);
		canvas.drawText(charbuffer, 0, 1, x, y, paint);

		return bmp;
	}

	@Override
	public float getAscent() {
		// Returns the absolute font top rather than fm.ascent, so the value covers the tallest
		// glyphs.
		return top;
	}

	@Override
	public float getHeight() {
		return lineHeight;
	}

	@Override
	public float getCharWidth(char ch) {
		float width = 0;
		char[] charbuffer = new char[1];
		float[] w = new float[1];
		// On a miss the character is measured alone and cached; the advance stored with it is not
		// part of the returned width.
		app.render.font.Glyph gi = glyphCache.get((int) ch);
		if (gi != null)
			width = gi.width;
		else {
			charbuffer[0] = ch;
			paint.getTextWidths(charbuffer, 0, 1, w); // widths[0] is the charwith of the character
			gi = new app.render.font.Glyph();
			gi.charCode = ch;
			gi.width = w[0];
			gi.advance = (float) Math.ceil(gi.width + padding * 2);
			glyphCache.put(gi.charCode, gi);
			width = gi.width;
		}
		return width + 0;
	}

	@Override
	public float getTextWidth(String text) {
		float width = 0;
		int len = text.length();
		char ch;
		char[] charbuffer = new char[1];
		float[] w = new float[1];
		// Sums each character measured alone through the same cache, so pair kerning is not
		// reflected; an empty string gives 0.
		for (int i = 0; i < len; i++) {
			ch = text.charAt(i);
			float charWidth = 0;
			app.render.font.Glyph gi = glyphCache.get((int) ch);
			if (gi != null)
				charWidth = gi.width;
			else {
				charbuffer[0] = ch;
				paint.getTextWidths(charbuffer, 0, 1, w); // widths[0] is the charwith of the character
				gi = new app.render.font.Glyph();
				gi.charCode = ch;
				gi.width = w[0];
				gi.advance = (float) Math.ceil(gi.width + padding * 2);
				glyphCache.put(gi.charCode, gi);
				charWidth = gi.width;
			}
			width += charWidth;
		}
		return width;
	}

	@Override
	public float getDescent() {
		// Returns the absolute font bottom rather than fm.descent.
		return bottom;
	}

}
