package app.texture.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes texture images for the TextureManager: from assets, or from a TextureCache file.
 */
public class TextureLoader {
  private final Context context;

  public TextureLoader(Context context) {
    this.context = context;
  }

  /** Null when the image cannot be read. */
  public Bitmap decode(TextureInfo info) {
    // Cache entries are read by absolute path; only asset paths go through the AssetManager.
    if (!info.inAssets) return TextureCache.decodeEntryBitmap(context, info);
    try (InputStream in = context.getAssets().open(info.filePath)) {
      // Decoded at full size. The result is null when the asset is not a decodable image.
      return BitmapFactory.decodeStream(in);
    } catch (IOException e) {
      Log.e("TextureLoader", "cannot open asset " + info.filePath, e);
      return null;
    }
  }
}
