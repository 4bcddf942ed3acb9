package app.font;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import app.layout.partition.RectPartition;

/**
 * One GL texture page into which glyph bitmaps are packed by a RectPartition.
 */
public class TexturePage {

	public int textureId;
	public int cursorX = 0, cursorY = 0;
	RectPartition packer;

	public TexturePage(int width, int height) {
		packer = new RectPartition(width, height);
		// The cursors hold the page size and are used as UV divisors, not as write positions.
		cursorX = width;
		cursorY = height;
		// Makes a GL texture, so it needs a current GL context.
		uploadBlank(width, height);
	}

	private void uploadBlank(int width, int height) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ALPHA_8);
		Canvas canvas = new Canvas(bitmap);
		bitmap.eraseColor(Color.TRANSPARENT);

		// Create a Paint object with FILL style
		Paint paint = new Paint();
		paint.setColor(Color.TRANSPARENT);
		paint.setStyle(Paint.Style.FILL);

		// Draw a filled rectangle on the canvas
		canvas.drawRect(0, 0, bitmap.getWidth(), bitmap.getHeight(), paint);

		int[] textures = new int[1];
		GLES20.glGenTextures(1, textures, 0);
		textureId = textures[0];

		// Bind the new texture
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);

		// Set filtering
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);

		// Set wrapping
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);

		// Set unpack alignment to 1
		GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);

		// Upload the blank bitmap to the texture
		GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);

		// Reset unpack alignment to its default
		GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 4);

		bitmap.recycle();
	}

	/**
	 * Returns false without touching the texture when the packer finds no free space.
	 */
	public boolean addGlyph(GlyphBase g, Bitmap f) {
		RectPartition.Node2 n = packer.insert(f.getWidth(), f.getHeight());
		if (n == null)
			return false;

		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);

		// Set unpack alignment to 1
		GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);

		// Upload glyph bitmap to the texture sub-image
		GLUtils.texSubImage2D(GLES20.GL_TEXTURE_2D, 0, n.x, n.y, f);

		// Reset unpack alignment to its default
		GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 4); // Default alignment

		// Unbind the texture
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

		g.uvRect = new UvRect(cursorX, cursorY, n.x, n.y, n.width, n.height);
		g.textureId = textureId;

		return true;
	}
}
