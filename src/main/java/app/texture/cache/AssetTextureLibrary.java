package app.texture.cache;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

/**
 * App-wide catalogue of the textures bundled in assets/textures (icons, logo): each image is
 * known by its file name without extension ("icon_move" for textures/icon_move.png).
 */
public class AssetTextureLibrary {
  static final String FOLDER = "textures";

  private final Context app;
  private final HashMap<String, TextureInfo> entries = new HashMap<>();

  public AssetTextureLibrary(Context app) {
    this.app = app;
  }

  /** Lists the folder and reads each image's size (bounds only). */
  public void loadFromAssets() {
    try {
      String[] names = app.getAssets().list(FOLDER);
      // If list returns null, nothing is added.
      if (names == null) return;
      for (String name : names) {
        int dot = name.lastIndexOf('.');
        // Names without an extension, or that start with a dot, are skipped.
        if (dot <= 0) continue;
        String path = FOLDER + "/" + name;
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // Only the size is read; no bitmap is kept.
        bounds.inJustDecodeBounds = true;
        try (InputStream in = app.getAssets().open(path)) {
          // For a file that is not an image, outWidth and outHeight are left at -1.
          BitmapFactory.decodeStream(in, null, bounds);
        }
        String id = name.substring(0, dot);
        // If two files share a base name, the one listed later wins.
        entries.put(id, new TextureInfo(id, path, true, bounds.outWidth, bounds.outHeight));
      }
    } catch (IOException e) {
      Log.e("AssetTextureLibrary", "cannot list " + FOLDER, e);
    }
  }

  /** Info of a bundled texture, or null. */
  public TextureInfo find(String id) {
    return entries.get(id);
  }
}
