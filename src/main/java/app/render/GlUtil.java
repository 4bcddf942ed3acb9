/*
 * Uploads float vertex data and short index data into static GL buffer objects, deletes buffers,
 * releases every buffer held by a text DrawBatch, and writes the framebuffer to a PNG. All of it
 * issues GLES20 calls, so it must run with a current GL context. saveScreenshot reads the pixels,
 * flips the bottom-up GL rows through flipImage and compresses the bitmap.
 */
package app.render;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import app.render.font.DrawBatch;
import app.render.font.DrawCall;

import java.io.File;
import java.io.IOException;
import java.io.FileOutputStream;
import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;

public class GlUtil {
  /**
   * Returns the new buffer name with GL_ARRAY_BUFFER unbound again; the upload size is capacity()
   * times four bytes per float.
   */
  public static int createFloatVbo(FloatBuffer buffer, int i) {
    int[] ids = new int[1];
    GLES20.glGenBuffers(1, ids, 0);
    GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, ids[0]);
    GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, Float.BYTES * buffer.capacity(), buffer, GLES20.GL_STATIC_DRAW);
    GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
    return ids[0];
  }

  public static int createShortVbo(ShortBuffer buffer, int i) {
    int[] ids = new int[1];
    GLES20.glGenBuffers(1, ids, 0);
    GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, ids[0]);
    GLES20.glBufferData(GLES20.GL_ELEMENT_ARRAY_BUFFER, Short.BYTES * buffer.capacity(), buffer, GLES20.GL_STATIC_DRAW);
    GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);
    return ids[0];
  }

  public static void deleteBuffer(int buffer) {
    GLES20.glDeleteBuffers(1, new int[] { buffer }, 0);
  }

  /**
   * A null batch or null call list is a no-op; the list itself is not cleared, so the caller drops
   * the batch afterwards, as CompoundPath does.
   */
  public static void deleteBatch(DrawBatch batch) {
    if (batch != null && batch.calls != null) {
      for (DrawCall call : batch.calls) {
        call.release();
      }
    }
  }

  public static void saveScreenshot(int width, int height, File out) {
    IntBuffer pixelBuffer = IntBuffer.allocate(width * height);
    // Each RGBA pixel of unsigned bytes fills one int, and ARGB_8888 keeps its bytes in the same
    // R, G, B, A memory order, so no channel swap is needed.
    GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixelBuffer);
    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    bitmap.copyPixelsFromBuffer(flipImage(pixelBuffer, width, height));
    try (FileOutputStream fileOutputStream = new FileOutputStream(out)) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
    }
    catch (IOException e) {
      e.printStackTrace();
    }
    finally {
      bitmap.recycle();
    }
  }

  /**
   * GL returns the bottom row first; row r moves to row height-1-r, e.g. with height 3 row 0 lands
   * at offset 2*width.
   */
  private static IntBuffer flipImage(IntBuffer inBuffer, int width, int height) {
    IntBuffer outBuffer = IntBuffer.allocate(width * height);
    int[] inPixels = inBuffer.array();
    int[] outPixels = new int[width * height];
    for (int row = 0; row < height; row++) {
      int inOffset = row * width;
      int outOffset = (height - (row + 1)) * width;
      System.arraycopy(inPixels, inOffset, outPixels, outOffset, width);
    }
    // After put the position sits at the end; the flip that follows rewinds it to 0 so the bitmap
    // copy starts at the first pixel.
    outBuffer.put(outPixels);
    ((Buffer) outBuffer).flip();

    return outBuffer;
  }
}
