package app.font;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.opengl.GLES20;

import app.render.font.DrawCall;
import app.theme.ThemeColor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

/**
 * Keeps glyph fonts, rasterized glyphs in texture pages and one quad batch per page texture.
 */
public class FontManager {

	/**
	 * Static, so enlargeAtlas changes the page size for every FontManager.
	 */
	public static int maxAtlasWidth = 1024, maxAtlasHeight = 512;
	TexturePage atlas;

	public boolean usingIcons = false;

	public Typeface defaultTypeface = Typeface.SANS_SERIF;
	ArrayList<TexturePage> atlases = new ArrayList<TexturePage>();
	public HashMap<String, GlyphFont> fonts = new HashMap<String, GlyphFont>();
	public HashMap<String, Glyph> glyphs = new HashMap<String, Glyph>();
	public Typeface iconTypeface = Typeface.SANS_SERIF;

	public float baseScale = 1.0f;
	public int quality = 1;

	Hashtable<Integer, GlyphBatch> batches = new Hashtable<Integer, GlyphBatch>();

	public FontManager(Context context) {

		// icon typeface (fontawesome)
		iconTypeface = Typeface.createFromAsset(context.getAssets(), "font/fontawesome-webfont.ttf");
	}

	/**
	 * Must run on the thread owning the GL context, since it deletes textures.
	 */
	public synchronized void clear() {
		atlas = null;
		usingIcons = false;
		for (GlyphBatch b : batches.values())
			GLES20.glDeleteTextures(1, new int[] {b.textureId}, 0);
		batches.clear();
		glyphs.clear();
		fonts.clear();
	}

	/**
	 * Can only shrink pages: a size that is non-positive or not below the current limit leaves it
	 * unchanged.
	 */
	public void enlargeAtlas(int size) {
		maxAtlasWidth = (size > 0 && size < maxAtlasWidth) ? size : maxAtlasWidth;
		maxAtlasHeight = (size > 0 && size < maxAtlasHeight) ? size : maxAtlasHeight;
		if (atlas == null) {
			atlas = new TexturePage(maxAtlasWidth, maxAtlasHeight);
			batches.put(atlas.textureId, new GlyphBatch(atlas.textureId, 4096));
		}
	}

	// fetch a font of a specific style and size (from a face family). Create it if it doesn't exist!
	public TextMetrics getFont(FontSpec font) {
		return getFont(font.family, font.style, font.size);
	}

	public TextMetrics getFont(String family, int style, int size) {
		TextMetrics result = null;
		// Cache key, such as "sans_0_14"; it is also the prefix of glyph keys.
		String key = family + "_" + style + "_" + size;
		Typeface typeface = Typeface.create(defaultTypeface, style);
		if (family.equals("fontawesome")) {
			typeface = iconTypeface;
			usingIcons = true;
		}
		GlyphFont glyphFont = fonts.get(key);
		if (glyphFont == null) {
			glyphFont = new GlyphFont(key, typeface, family, style, size);
			fonts.put(key, glyphFont);
		}
		result = glyphFont;
		return result;
	}

	private Glyph cacheGlyph(GlyphFont font, char charCode, String glyphKey) {
		if (atlas == null) {
			atlas = new TexturePage(maxAtlasWidth, maxAtlasHeight);
			batches.put(atlas.textureId, new GlyphBatch(atlas.textureId, 4096));
		}
		Glyph glyph = new Glyph();
		glyph.name = glyphKey;
		glyph.character = charCode;
		Bitmap glyphBitmap = font.renderGlyph(glyph);
		// A page that cannot hold the glyph gets replaced by a new one, and the old page keeps its
		// batch.
		if (atlas.addGlyph(glyph, glyphBitmap)) {
			glyphs.put(glyph.name, glyph);
		} else {
			// the current atlas is full: start a new one
			atlas = new TexturePage(maxAtlasWidth, maxAtlasHeight);
			batches.put(atlas.textureId, new GlyphBatch(atlas.textureId, 4096));
			// A glyph too large for an empty page is still put in the map, so it is not
			// rasterized again on every draw.
			atlas.addGlyph(glyph, glyphBitmap);
			glyphs.put(glyph.name, glyph);
		}
		if (glyphBitmap != null)
			glyphBitmap.recycle();
		return glyph;
	}

	/**
	 * Drops all queued quads, since quads made at the old scale must not be drawn.
	 */
	public void setQuality(int quality) {
		this.quality = quality;
		for (GlyphBatch batch : batches.values())
			batch.reset();
	}

	/**
	 * Starts one text layout: quads queued by earlier layouts are dropped, so collectBatches only
	 * returns what is drawn after this call. The draw order is the caller's generation stamp.
	 */
	public void begin(int drawOrder) {
		for (GlyphBatch batch : batches.values())
			batch.reset();
	}

	// draw a string by: for each char: 1) generate glyph if needed 2) add a glyph quad to the batch
	public void drawText(String text, float x, float y, FontSpec font) {
		FontSpec fontUpscaled = new FontSpec(font.family, font.style, font.size);
		float scale = 1.0f;
		if (quality <= 1 && font.size >= 24) {
			scale = 1.0f;
		} else {
			fontUpscaled.size = font.size * 2;
			scale = 1.0f / 2.0f;
		}
		// Quality above 1.5 overrides the first choice.
		if (quality >= 3.5) {
			fontUpscaled.size = font.size * 4;
			scale = 1.0f / 4.0f;
		} else if (quality > 1.5) {
			fontUpscaled.size = font.size * 2;
			scale = 1.0f / 2.0f;
		}
		drawTextScaled(text, x, y, font, fontUpscaled, scale);
	}

	public void drawTextScaled(String text, float x, float y, FontSpec font, FontSpec fontUpscaled, float scale) {
		GlyphFont tfont = (GlyphFont) getFont(font.family, font.style, font.size);
		GlyphFont tfontUpscaled = (GlyphFont) getFont(fontUpscaled.family, fontUpscaled.style, fontUpscaled.size);

		// Quad height is the upscaled box scaled back down, near the box of the unscaled font.
		float gHeight = tfontUpscaled.lineBoxHeight * scale;

		// Moves y from the baseline to the bottom of the glyph box.
		y = y - (tfont.lineBoxHeight - tfont.bottom - tfont.margin);

		int glen = text.length();

		String pref = tfontUpscaled.key + "/";
		for (int g = 0; g < glen; g++) {
			char charCode = text.charAt(g);
			String glyphKey = pref + Integer.toString(charCode);
			Glyph glyph = glyphs.get(glyphKey);
			if (glyph == null)
				glyph = cacheGlyph(tfontUpscaled, charCode, glyphKey);

			// The pen advances by the unscaled glyph width, while the quad is the padded bitmap
			// width.
			float gWidth = tfont.getCharWidth(charCode);
			if (glyph != null) {
				float gWidthS = glyph.advance * scale;
				GlyphBatch batch = batches.get(glyph.textureId);
				if (batch != null) {
					batch.addQuad(x, y, gWidthS, gHeight, glyph.uvRect);
					x += gWidth;
				}
			}
		}
	}

	/**
	 * Uploads all batches and returns a draw call for each one holding quads; batches are kept,
	 * not reset.
	 */
	public ArrayList<DrawCall> collectBatches(ThemeColor color) {
		// update and surrender render batches to the interface
		ArrayList<DrawCall> result = new ArrayList<DrawCall>();
		for (GlyphBatch batch : batches.values()) {
			DrawCall rb = new DrawCall();
			rb.color = color;
			rb.textureId = batch.textureId;
			batch.upload(rb);
			if (rb.indexCount > 0)
				result.add(rb);
		}
		return result;
	}


}
