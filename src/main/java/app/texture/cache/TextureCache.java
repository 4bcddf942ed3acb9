/*
 * Stores images as PNG files in the app's private texture_cache folder, one file per id. Every id
 * goes through fileOf, which maps it to "<id>.png" and refuses any id that would resolve outside
 * the folder. find and putData read back only the image bounds, while put compresses a Bitmap.
 * getImageData and readEntryText return the file bytes as single-line Base64. The static entry
 * helpers read whatever path a TextureInfo carries, without going through fileOf.
 */
package app.texture.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.Log;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * On-disk store of imported images (not in assets): one PNG file per texture id in the app's
 * private texture_cache folder, so drawings can embed them when saved and get them back when loaded.
 */
public class TextureCache {
  /**
   * Folder returned by getDir, which creates it if needed; every entry lives directly inside it.
   */
  private final File folder;

  public TextureCache(Context app) {
    // Not under getFilesDir(): every folder there is a project.
    folder = app.getDir("texture_cache", Context.MODE_PRIVATE);
  }

  /**
   * Both paths are canonicalised, so "..", "." and symbolic links are resolved before the prefix
   * test. For example, id "../x" lands in the parent folder and is refused. The trailing separator
   * keeps a sibling such as texture_cache2 from passing the prefix check.
   */
  File fileOf(String id) {
    File file = new File(folder, id + ".png");
    try {
      if (!file.getCanonicalPath().startsWith(folder.getCanonicalPath() + File.separator)) {
        throw new IllegalArgumentException("texture id not in cache folder: " + id);
      }
    } catch (IOException e) {
      // A failure to canonicalise is reported as a bad id, so callers see only
      // IllegalArgumentException from fileOf.
      throw new IllegalArgumentException("bad texture id: " + id, e);
    }
    return file;
  }

  /** Info of a cached image, or null when none is stored under the id. */
  public TextureInfo find(String id) {
    File file = fileOf(id);
    if (!file.isFile()) return null;
    BitmapFactory.Options bounds = new BitmapFactory.Options();
    bounds.inJustDecodeBounds = true;
    // With inJustDecodeBounds set, no pixels are allocated; only outWidth and outHeight are filled
    // from the file header.
    BitmapFactory.decodeFile(file.getPath(), bounds);
    return new TextureInfo(id, file.getPath(), false, bounds.outWidth, bounds.outHeight);
  }

  /** Stores the bitmap as PNG under the id. */
  public TextureInfo put(String id, Bitmap bitmap) throws IOException {
    File file = fileOf(id);
    try (FileOutputStream out = new FileOutputStream(file)) {
      // PNG is lossless, so the quality argument of 100 does not change the output.
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    return new TextureInfo(id, file.getPath(), false, bitmap.getWidth(), bitmap.getHeight());
  }

  /** Stores encoded image bytes (as read from a drawing file) under the id. */
  public TextureInfo putData(String id, byte[] data) throws IOException {
    FileUtils.writeByteArrayToFile(fileOf(id), data);
    // Dimensions come from decoding the bytes just written, not from the caller; the result is
    // null only if the file is not there afterwards.
    return find(id);
  }

  /** Base64 of the stored PNG, or null when the id has no cache entry. */
  public String getImageData(String id) {
    File file = fileOf(id);
    if (!file.isFile()) return null;
    try {
      // NO_WRAP keeps the Base64 text on one line with no line breaks.
      return Base64.encodeToString(FileUtils.readFileToByteArray(file), Base64.NO_WRAP);
    } catch (IOException e) {
      Log.e("TextureCache", "cannot read " + file, e);
      return null;
    }
  }

  /** Bitmap of a cache entry (info.filePath is the file); null when it cannot be read. */
  public static Bitmap decodeEntryBitmap(Context context, TextureInfo info) {
    // The path is taken from info as it stands.
    return BitmapFactory.decodeFile(info.filePath);
  }

  /** Base64 of a cache entry's file; null when it cannot be read. */
  public static String readEntryText(Context context, TextureInfo info) {
    try {
      return Base64.encodeToString(FileUtils.readFileToByteArray(new File(info.filePath)), Base64.NO_WRAP);
    } catch (IOException e) {
      Log.e("TextureCache", "cannot read " + info.filePath, e);
      return null;
    }
  }
}
