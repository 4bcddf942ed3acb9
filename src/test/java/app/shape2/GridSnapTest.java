/*
 * Checks the grid-snapping helpers on ArrowGridLine against multiples of snapGridSize: points move
 * to the nearest grid line, a shape moves until its top-left corner lies on the grid with its size
 * kept, and a size rounds up to whole cells.
 */
package app.shape2;

import static org.junit.Assert.*;

import app.connector.PolygonShape;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Points and shapes snap to the grid (ArrowGridLine.snapGridSize). */
@RunWith(RobolectricTestRunner.class)
public class GridSnapTest {

    @Test
    public void pointsAndShapesSnap() {
        float g = ArrowGridLine.snapGridSize;
        // The point starts at (3.3g, 5.7g) and should land on the nearest multiples, 3g and 6g.
        Point2D p = new Point2D(3 * g + 0.3f * g, 5 * g + 0.7f * g);
        ArrowGridLine.snapPointToGrid(p);
        assertEquals(3 * g, p.x, 0.001f);
        assertEquals(6 * g, p.y, 0.001f);

        // -2.8g goes to -3g, so negative values also snap to the nearest line rather than toward
        // zero.
        Point2D q = new Point2D(-2 * g - 0.8f * g, 0);
        ArrowGridLine.snapPointToGrid(q);
        assertEquals(-3 * g, q.x, 0.001f);

        // a shape is snapped by its top-left corner and keeps its size
        PolygonShape box = new PolygonShape(new Point2D(0, 0), 4 * g, 2 * g);
        box.move(3 * g + 3, 7 * g - 4);
        ArrowGridLine.snapShapeToGrid(box);
        float left = box.getCenter().x - box.getWidth() / 2, top = box.getCenter().y - box.getHeight() / 2;
        assertEquals(0, Math.abs(left % g), 0.001f);
        assertEquals(0, Math.abs(top % g), 0.001f);
        assertEquals(4 * g, box.getWidth(), 0.001f);
        assertEquals(3 * g, box.getCenter().x, 0.001f);
        assertEquals(7 * g, box.getCenter().y, 0.001f);

        // sizes round up to whole cells
        assertEquals(2 * g, ArrowGridLine.snapValueY(g + 1, 1), 0.001f);
        // An exact multiple stays as it is, while g+1 went up to 2g, so sizes round up.
        assertEquals(g, ArrowGridLine.snapValueY(g, 1), 0.001f);
    }
}
