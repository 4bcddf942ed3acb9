package app.texture.cache;

import app.draw.Anchor;

/**
 * What is known of one texture before and after it is on the GPU: its key, where its image lives
 * (an assets path, or a file of the TextureCache) and its size and placement.
 */
public class TextureInfo {
  /** Key of the texture: asset name without extension, or the id of an imported image. */
  public String textureId;
  /** Assets-relative path when inAssets, else the absolute path of the cache file. */
  public String filePath;
  /**
   * Chooses how filePath is opened: through the AssetManager, or as a plain file.
   */
  public boolean inAssets = false;
  /**
   * Pixel size as reported when the image is found or stored.
   */
  public float width = 0f;
  public float height = 0f;
  /** "rect" for a box-shaped image, "ellipse" for a round one. */
  public String shape = "rect";
  /** Where a shape carrying this texture puts its label. */
  public Anchor anchor = Anchor.CENTER;

  /**
   * shape and anchor keep their defaults, "rect" and CENTER.
   */
  public TextureInfo(String textureId, String filePath, boolean inAssets, float width, float height) {
    this.textureId = textureId;
    this.filePath = filePath;
    this.inAssets = inAssets;
    this.width = width;
    this.height = height;
  }
}
