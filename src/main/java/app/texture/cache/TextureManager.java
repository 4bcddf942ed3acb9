package app.texture.cache;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.util.Base64;
import android.util.Log;

import app.shape2.Shape;
import app.shape2.StyledRenderable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * Per-GL-context texture registry: hands out one LoadedTexture per name (bundled asset or cached
 * import), queues it, and uploads queued images on the GL thread in loadPending. Until then, and
 * after the context is lost, a texture's textureId is 0 and shapes draw without it.
 */
public class TextureManager {
  private static final String TAG = "TextureManager";

  /**
   * One LoadedTexture per id, so every shape using an id shares the same textureId.
   */
  private final HashMap<String, LoadedTexture> textures = new HashMap<>();
  /**
   * Textures waiting for loadPending. They are uploaded in order, and the list is emptied
   * afterwards.
   */
  private final ArrayList<LoadedTexture> pending = new ArrayList<>();
  private AssetTextureLibrary library;
  private TextureLoader loader;
  private TextureCache cache;

  public void setLibrary(AssetTextureLibrary library) {
    this.library = library;
  }

  public void setLibrary(TextureLoader loader) {
    this.loader = loader;
  }

  public void setCache(TextureCache cache) {
    this.cache = cache;
  }

  public TextureCache getCache() {
    return cache;
  }

  /**
   * The texture of that name, queued for upload the first time it is asked for; null when neither
   * the bundled library nor the cache knows the name.
   */
  public synchronized LoadedTexture getTexture(String id) {
    if (id == null) return null;
    LoadedTexture texture = textures.get(id);
    if (texture != null) return texture;
    // The bundled library is asked first, so an asset name wins over a cache entry with the same
    // id.
    TextureInfo info = library != null ? library.find(id) : null;
    if (info == null && cache != null) info = cache.find(id);
    if (info == null) return null;
    texture = new LoadedTexture(info);
    // Registered before the upload, so repeated calls return the same object while it waits in the
    // queue.
    textures.put(id, texture);
    pending.add(texture);
    return texture;
  }

  /** Like getTexture, and queues the image again (new context, or data stored anew). */
  public synchronized LoadedTexture loadTexture(String id) {
    LoadedTexture texture = getTexture(id);
    // The contains check keeps a texture from being uploaded twice in one loadPending.
    if (texture != null && !pending.contains(texture)) pending.add(texture);
    return texture;
  }

  /** Stores an imported image in the cache under a new id and queues it; null if it cannot be stored. */
  public synchronized LoadedTexture getTextureFromBitmap(Bitmap bitmap) {
    if (cache == null || bitmap == null) return null;
    try {
      // A random UUID gives each import its own cache file.
      String id = UUID.randomUUID().toString();
      TextureInfo info = cache.put(id, bitmap);
      LoadedTexture texture = new LoadedTexture(info);
      textures.put(id, texture);
      pending.add(texture);
      return texture;
    } catch (IOException e) {
      Log.e(TAG, "cannot cache image", e);
      return null;
    }
  }

  /** Stores base64 image data read from a drawing file under its id. */
  public synchronized void storeTexture(String id, String base64) {
    if (cache == null) return;
    try {
      // DEFAULT decoding also accepts line breaks. Malformed base64 throws
      // IllegalArgumentException, which is caught below.
      cache.putData(id, Base64.decode(base64, Base64.DEFAULT));
      LoadedTexture texture = textures.get(id);
      // Only a texture already handed out is queued again; for any other id the first getTexture
      // queues it.
      if (texture != null && !pending.contains(texture)) pending.add(texture);
    } catch (IOException | IllegalArgumentException e) {
      Log.e(TAG, "cannot store image " + id, e);
    }
  }

  /**
   * Binds pasted shapes to this manager's textures: clipboard copies may hold textures of another
   * drawing, so each textured shape gets the texture of the same id from here.
   */
  public void detect(List<Shape> shapes) {
    for (Shape shape : shapes) {
      if (shape instanceof StyledRenderable) {
        StyledRenderable styled = (StyledRenderable) shape;
        // Shapes with no paint info keep their texture. An id that neither source knows gives a
        // null texture.
        if (styled.getPaint() != null && styled.getPaint().info != null) {
          styled.setTexture(getTexture(styled.getPaint().info.textureId));
        }
      }
    }
  }

  /** Uploads the queued images; GL thread only. */
  public synchronized void loadPending() {
    if (pending.isEmpty() || loader == null) return;
    for (LoadedTexture texture : pending) {
      Bitmap bitmap = loader.decode(texture.info);
      // A texture that fails to decode keeps its textureId. Because pending is cleared below, it
      // is not retried until it is queued again.
      if (bitmap == null) continue;
      int[] ids = new int[1];
      GLES20.glGenTextures(1, ids, 0);
      GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, ids[0]);
      GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
      GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
      GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
      GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
      // The pixels are copied into GL here, so the bitmap can be recycled right after.
      GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
      // Unbinding keeps later GL calls from changing this texture.
      GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
      bitmap.recycle();
      texture.textureId = ids[0];
    }
    pending.clear();
  }

  /** A new GL context holds none of the textures: forget their ids and queue them all. */
  public synchronized void preloadAll() {
    // Cleared first so no texture ends up in the queue twice.
    pending.clear();
    for (LoadedTexture texture : textures.values()) {
      texture.textureId = 0;
      pending.add(texture);
    }
  }

  /** Frees the GL textures of the current context; GL thread only. */
  public synchronized void unloadAll() {
    for (LoadedTexture texture : textures.values()) {
      // An id of 0 has no GL texture to delete.
      if (texture.textureId > 0) GLES20.glDeleteTextures(1, new int[] {texture.textureId}, 0);
      texture.textureId = 0;
    }
    // After this nothing uploads until preloadAll, loadTexture or storeTexture queues textures
    // again.
    pending.clear();
  }
}
