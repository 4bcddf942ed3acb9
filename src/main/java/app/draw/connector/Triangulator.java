package app.draw.connector;

import app.render.ColorScheme;

public class Triangulator {

  private ColorScheme result = new ColorScheme();
  short[] indices;
  short[] triangles;
  float[] vertices;
  int[] links;
  int vertexCount = 0;
  int triangleCount = 0;

  /**
   * Emits the triangle at result1 and its neighbours, then removes that vertex by shifting indices
   * and links left.
   */
  private void cutEar(int result1) {
    triangles[triangleCount++] = indices[prevIndex(result1)];
    triangles[triangleCount++] = indices[result1];
    triangles[triangleCount++] = indices[nextIndex(result1)];
    int max = indices.length - 1;

    // Shifting covers the whole array, not only vertexCount, so stale entries beyond the live
    // range move too.
    System.arraycopy(indices, result1 + 1, indices, result1, max - result1);
    System.arraycopy(links, result1 + 1, links, result1, max - result1);
    vertexCount--;
  }

  private boolean isEar(int p1) {
    // A vertex whose link is -1 can't be an ear tip.
    if (links[p1] == -1) return false;

    int p0 = prevIndex(p1), p0c = indices[p0] * 2;
    int p1c = indices[p1] * 2;
    int p2 = nextIndex(p1), p2c = indices[p2] * 2;

    // This triangle, a-b-c, contains a corner of the polygon. Test to see if any other corner is
    // contained in this triangle.
    float ax = vertices[p0c], ay = vertices[p0c + 1];
    float bx = vertices[p1c], by = vertices[p1c + 1];
    float cx = vertices[p2c], cy = vertices[p2c + 1];
    for (int v = nextIndex(p2); v != p0; v = nextIndex(v)) {
      // The test uses 1 while isEar's start test uses -1; vertices linked 1 are never checked
      // against the triangle.
      if (links[v] == 1) continue;
      int vc = indices[v] * 2;
      float vx = vertices[vc], vy = vertices[vc + 1];
      // A point lying on an edge counts as inside, so collinear corners block the ear.
      if (orientation(cx, cy, ax, ay, vx, vy) >= 0
          && orientation(ax, ay, bx, by, vx, vy) >= 0
          && orientation(bx, by, cx, cy, vx, vy) >= 0) {
        return false;
      }
    }
    return true;
  }

  private int nextIndex(int index) {
    return (index + 1) % vertexCount;
  }

  private int prevIndex(int index) {
    // Wraps from 0 to the last live vertex.
    return ((index == 0 ? vertexCount : index) - 1);
  }

  /**
   * Treats the whole array as one polygon of x,y pairs and returns vertices and triangle indices
   * together.
   */
  public ColorScheme triangulate(float[] polygon) {
    ColorScheme colorScheme = new ColorScheme();
    colorScheme.vertices = polygon;
    colorScheme.indices = triangulateRange(polygon, 0, polygon.length);
    colorScheme.indexCount = colorScheme.indices.length;
    colorScheme.vertexLength = polygon.length;
    return colorScheme;
  }

  public short[] triangulateRange(float[] polygon, int offset, int length) {
    result.vertices = polygon;
    vertexCount = length / 2;
    this.vertices = polygon;
    this.indices = new short[vertexCount];
    triangleCount = 0;
    // Indices are reversed when isClockwise is false, so the ear tests always see one winding.
    if (isClockwise(polygon, offset, length)) {
      for (short i = 0; i < vertexCount; i++) {
        indices[i] = (short) (offset / 2 + i);
      }
    } else {
      for (int i = 0, n = vertexCount - 1; i < vertexCount; i++) {
        indices[i] = (short) (offset / 2 + n - i);
      }
    }

    // A polygon with n vertices has a triangulation of n-2 triangles.
    links = new int[vertexCount];
    for (int i = 0; i < vertexCount; i++) links[i] = linkFor(i);
    // A polygon of n vertices yields n-2 triangles; for 5 vertices that is 9 indices. Fewer than 3
    // vertices give an empty array.
    triangles = new short[Math.max(0, vertexCount - 2) * 3];

    // Cut ears one by one.
    while (vertexCount > 3) {
      int earIndex = findEar();
      cutEar(earIndex);

      // Update the links of the two neighbors whose state may have changed.
      int left = prevIndex(earIndex);
      // After removal the old index names the right neighbour, or 0 if the tip was last.
      int right = earIndex == vertexCount ? 0 : earIndex;
      links[left] = linkFor(left);
      links[right] = linkFor(right);
    }

    // Final triangle.
    if (vertexCount == 3) {
      triangles[triangleCount++] = indices[0];
      triangles[triangleCount++] = indices[1];
      triangles[triangleCount++] = indices[2];
    }
    return triangles;
  }

  /**
   * Returns true if the signed area of the polygon is negative.
   *
   * @return true if the polygon's signed area is negative
   */
  private static boolean isClockwise(float[] polygon, int offset, int count) {
    // Fewer than two vertices count as not clockwise.
    if (count <= 2) return false;
    float area = 0;
    int last = offset + count - 3;
    for (int p = offset; p < last; p += 2) {
      float x1 = polygon[p];
      float y1 = polygon[p + 1];
      float x2 = polygon[p + 2];
      float y2 = polygon[p + 3];
      area += x1 * y2 - x2 * y1;
    }
    // Close polygon.
    float p1x = polygon[offset + count - 2];
    float p1y = polygon[offset + count - 1];
    float p2x = polygon[offset];
    float p2y = polygon[offset + 1];
    return area + p1x * p2y - p2x * p1y < 0;
  }

  /**
   * The link of a vertex is the turn at it, -1, 0 or 1, for its previous and next live neighbours.
   */
  private int linkFor(int index) {
    int aIndex = indices[prevIndex(index)] * 2;
    int bIndex = indices[index] * 2;
    int cIndex = indices[nextIndex(index)] * 2;
    return orientation(
        vertices[aIndex],
        vertices[aIndex + 1],
        vertices[bIndex],
        vertices[bIndex + 1],
        vertices[cIndex],
        vertices[cIndex + 1]);
  }

  /**
   * Finds the tip of an ear. Falls back to the first vertex whose link is not -1, then to 0.
   *
   * @return index of first vertex of the earliest available ear
   */
  private int findEar() {
    int last = vertexCount;
    for (int p1 = 0; p1 < last; p1++) {
      if (isEar(p1)) return p1;
    }
    final int[] links = this.links;
    for (int p1 = 0; p1 < last; p1++) {
      if (links[p1] != -1) return p1;
    }
    return 0;
  }

  /**
   * Returns the sign (-1, 0 or 1) of the turn a-b-c; 0 if the points are collinear.
   */
  private static int orientation(float ax, float ay, float bx, float by, float cx, float cy) {
    return (int) Math.signum(ax * (cy - by) + bx * (ay - cy) + cx * (by - ay));
  }
}
