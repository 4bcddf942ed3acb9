package app.texture.cache;

/**
 * A texture as the shapes hold it: its info and, once uploaded on the GL thread, its GL texture
 * id (0 while not uploaded in the current context).
 */
public class LoadedTexture {
  /**
   * loadPending sets this; preloadAll and unloadAll reset it to 0.
   */
  public int textureId = 0;
  public TextureInfo info;

  public LoadedTexture(TextureInfo info) {
    this.info = info;
  }
}
