package app.texture.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * Sampled decoding of imported images: the bounds pass picks a power-of-two sample size that
 * brings the image within the given maximum, the second pass decodes with it.
 */
public class ImageDecoder {

  /** Returns null when the stream holds no decodable image. The stream is closed. */
  public static BitmapFactory.Options decodeBounds(InputStream input, int maxWidth, int maxHeight) {
    // The bounds pass reads only the header. It returns no bitmap and allocates no pixels.
    BitmapFactory.Options options = new BitmapFactory.Options();
    options.inJustDecodeBounds = true;
    BitmapFactory.decodeStream(input, null, options);
    close(input);
    // The size is not positive when no image header could be read.
    if (options.outWidth <= 0 || options.outHeight <= 0) return null;
    int sample = 1;
    // The sample size doubles until both dimensions fit, using integer division. Example:
    // 3000x2000 within 1024x1024: 3000/2 = 1500 is still too wide, 3000/4 = 750 and 2000/4 = 500
    // fit, so the sample is 4.
    while (options.outWidth / sample > maxWidth || options.outHeight / sample > maxHeight) {
      sample *= 2;
    }
    options.inSampleSize = sample;
    options.inJustDecodeBounds = false;
    return options;
  }

  /** Decodes with options from decodeBounds; the stream is closed. */
  public static Bitmap decodeBitmap(InputStream input, BitmapFactory.Options options) {
    // Reset here as well, so options left in bounds-only mode still yield a bitmap.
    options.inJustDecodeBounds = false;
    Bitmap bitmap = BitmapFactory.decodeStream(input, null, options);
    close(input);
    return bitmap;
  }

  /**
   * Accepts null. Close errors are ignored, because the decode result is already known.
   */
  static void close(InputStream input) {
    try {
      if (input != null) input.close();
    } catch (IOException ignored) {
    }
  }
}
