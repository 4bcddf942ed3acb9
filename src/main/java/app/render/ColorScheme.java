package app.render;

/**
 * A triangle mesh ready for upload: vertex floats (x, y, r, g, b, a per vertex for strokes, x, y
 * pairs for fills) and short triangle indices.
 */
public class ColorScheme {
  /**
   * Stroke meshes use vertexCount times 6 floats and fill meshes use vertexLength; floats beyond
   * that are ignored.
   */
  public float[] vertices;
  public short[] indices;
  /** Vertices in use. */
  public int vertexCount = 0;
  /** Indices in use. */
  public int indexCount = 0;
  /** Floats in use in vertices (fill meshes). */
  public int vertexLength = 0;
}
