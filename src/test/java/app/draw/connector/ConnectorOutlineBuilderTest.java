/*
 * Builds connector outline meshes with ConnectorOutlineBuilder.buildOutline and checks their
 * counts, colours, bounds and indices. It then hands one mesh to StrokeRenderer on a Canvas2 to
 * run load, draw and release once. A last case rounds a box contour with a repeated corner through
 * PathGeometry.dashedContour and checks for NaN.
 */
package app.draw.connector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.render.Canvas2;
import app.render.ColorScheme;
import app.render.StrokeRenderer;
import app.shape2.Point2D;
import app.theme.ThemeColor;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConnectorOutlineBuilderTest {

  @Test
  public void straightLineGivesBodyWithFadedEdgesAndCaps() {
    ThemeColor red = new ThemeColor("red", 1f, 0f, 0f, 1f);
    ColorScheme mesh = ConnectorOutlineBuilder.buildOutline(
        new ArrayList<>(Arrays.asList(new Point2D(0, 0), new Point2D(100, 0))), 4f, red);

    // Start cap tips, start box, end box, end cap tips; two 4-triangle caps and a 6-triangle seam.
    assertEquals(12, mesh.vertexCount);
    // 42 indices are 14 triangles: the two 4-triangle caps plus the 6-triangle seam, 4 + 4 + 6.
    assertEquals(42, mesh.indexCount);
    int opaque = 0;
    for (int v = 0; v < mesh.vertexCount; v++) {
      // Each vertex takes six floats: x and y, then colour; floats 2 and 3 must equal red's 1 and
      // 0, and float 5 is 1 only on the opaque core.
      float x = mesh.vertices[v * 6], y = mesh.vertices[v * 6 + 1];
      assertEquals(1f, mesh.vertices[v * 6 + 2], 0f);
      assertEquals(0f, mesh.vertices[v * 6 + 3], 0f);
      // With width 4 the half width is 2; the faded edge reaches 0.4 beyond it, so |y| is at most
      // 2.4, and the caps stick out at most 1 past x = 0 and x = 100.
      assertTrue(x >= -1f && x <= 101f && Math.abs(y) <= 2.4f + 1e-5f);
      if (mesh.vertices[v * 6 + 5] == 1f) {
        // Opaque core: 0.4 inside the half width on both sides, at both end points.
        opaque++;
        assertEquals(1.6f, Math.abs(y), 1e-5f);
        assertTrue(x == 0f || x == 100f);
      }
    }
    // One core vertex above and one below the line at each of the two end points gives 4.
    assertEquals(4, opaque);
    for (int i = 0; i < mesh.indexCount; i++) assertTrue(mesh.indices[i] >= 0 && mesh.indices[i] < 12);

    // The mesh goes to GL as it is (no GPU here: nothing is drawn, nothing fails).
    Canvas2 canvas = new Canvas2();
    canvas.initShaders();
    StrokeRenderer stroke = new StrokeRenderer();
    stroke.load(mesh);
    // An all-zero 16-float matrix is passed, since no output is inspected.
    stroke.draw(canvas, new float[16]);
    stroke.release();
  }

  @Test
  public void bentLineIndicesStayInsideItsVertices() {
    ColorScheme mesh = ConnectorOutlineBuilder.buildOutline(new ArrayList<>(Arrays.asList(
        new Point2D(0, 0), new Point2D(100, 0), new Point2D(100, 100))), 6f, ThemeColor.defaultColor);
    // A whole number of triangles means the index count divides by 3.
    assertEquals(0, mesh.indexCount % 3);
    // The bend adds vertices beyond the 12 of a single straight segment.
    assertTrue(mesh.vertexCount > 12);
    for (int i = 0; i < mesh.indexCount; i++) {
      assertTrue(mesh.indices[i] >= 0 && mesh.indices[i] < mesh.vertexCount);
    }
  }

  @Test
  public void roundedOutlineWithDoubledPointStaysFinite() {
    // A box outline whose second corner was drawn twice, rounded as a closed shape's contour.
    ArrayList<Point2D> box = new ArrayList<>(Arrays.asList(new Point2D(0, 0), new Point2D(100, 0),
        new Point2D(100, 0), new Point2D(100, 60), new Point2D(0, 60)));
    ArrayList<Point2D> outline = PathGeometry.dashedContour(box, true, false, 7);
    assertTrue(outline.size() > 5);
    // The point's own text is the assertion message, so a failure shows which point went NaN.
    for (Point2D p : outline) assertTrue(p.toString(), !Float.isNaN(p.x) && !Float.isNaN(p.y));
  }
}
