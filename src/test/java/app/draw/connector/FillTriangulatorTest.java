package app.draw.connector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import app.render.ColorScheme;

import org.junit.Test;

public class FillTriangulatorTest {

  private static float area(ColorScheme m) {
    float sum = 0;
    for (int t = 0; t < m.indexCount; t += 3) {
      // Vertices take 2 floats each (x, y).
      int a = m.indices[t] * 2, b = m.indices[t + 1] * 2, c = m.indices[t + 2] * 2;
      float z = (m.vertices[b] - m.vertices[a]) * (m.vertices[c + 1] - m.vertices[a + 1])
          - (m.vertices[b + 1] - m.vertices[a + 1]) * (m.vertices[c] - m.vertices[a]);
      // The cross product is halved and taken as an absolute value, so the area does not depend on
      // the winding.
      sum += Math.abs(z) / 2;
    }
    return sum;
  }

  /** Rings as CompoundPath hands them over: each closed back to its first point. */
  @Test
  public void squareWithHoleAndSecondOuterRing() {
    float[] xy = {
        0, 0, 10, 0, 10, 10, 0, 10, 0, 0,      // outer ring, points 0..4
        3, 3, 3, 7, 7, 7, 7, 3, 3, 3,          // hole, points 5..9
        20, 0, 24, 0, 24, 2, 20, 2, 20, 0 };   // separate ring, points 10..14
    // Rings start at points 0, 5 and 10. The flags belong to the rings starting at 5 and 10: a
    // hole, then a separate outer ring.
    ColorScheme mesh = FillTriangulator.triangulate(xy, new int[] {5, 10}, new boolean[] {true, false});

    assertEquals(0, mesh.indexCount % 3);
    // 100 - 16 for the holed square, plus 8 for the separate rectangle.
    assertEquals(92f, area(mesh), 1e-3f);
    // 8 triangles for the bridged square (4 + 4 + 2 corners), 2 for the rectangle.
    assertEquals(30, mesh.indexCount);
    for (int t = 0; t < mesh.indexCount; t += 3) {
      float cx = 0, cy = 0;
      for (int k = 0; k < 3; k++) {
        cx += xy[mesh.indices[t + k] * 2] / 3;
        cy += xy[mesh.indices[t + k] * 2 + 1] / 3;
      }
      // A triangle whose centroid lies inside the hole covers the hole.
      assertFalse("triangle inside the hole", cx > 3 && cx < 7 && cy > 3 && cy < 7);
    }
  }

  @Test
  public void concaveRingWithoutHoles() {
    // An L shape, listed clockwise: area 3 * 1 + 1 * 2 = 5.
    float[] xy = {0, 0, 0, 3, 1, 3, 1, 1, 3, 1, 3, 0};
    // With no starts and no flags, all points form one outer ring with no holes.
    ColorScheme mesh = FillTriangulator.triangulate(xy, new int[0], new boolean[0]);
    // Six points give 6 - 2 = 4 triangles, which is 12 indices.
    assertEquals(12, mesh.indexCount);
    assertEquals(5f, area(mesh), 1e-4f);
  }
}
