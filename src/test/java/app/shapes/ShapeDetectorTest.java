package app.shapes;

import static org.junit.Assert.*;

import app.shape2.Point2D;
import app.shape2.PolylineShape;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Two strokes in a row: a plus, a cross, a parallel pair or nothing (ShapeDetector). */
@RunWith(RobolectricTestRunner.class)
public class ShapeDetectorTest {

    static PolylineShape line(float x0, float y0, float x1, float y1) {
        ArrayList<Point2D> pts = new ArrayList<>();
        // Each stroke has 51 evenly spaced points, both ends included, like a sampled hand-drawn
        // line.
        for (int i = 0; i <= 50; i++) {
            pts.add(new Point2D(x0 + (x1 - x0) * i / 50f, y0 + (y1 - y0) * i / 50f));
        }
        return new PolylineShape(pts);
    }

    static Intersection detect(PolylineShape before, PolylineShape last) {
        // Order matters: the earlier stroke comes first and the latest stroke last.
        return ShapeDetector.detectIntersection(new PolylineShape[] {before, last}, 1f);
    }

    @Test
    public void strokePairs() {
        // The strokes cross at (195, 205). The assert expects (200, 200), so both coordinates are
        // rounded to the grid.
        Intersection plus = detect(line(100, 205, 300, 205), line(195, 100, 195, 300));
        assertEquals(Intersection.IntersectionType.PLUS, plus.type);
        // the crossing point is snapped to the grid
        assertEquals(200, plus.point.x, 0.01f);
        assertEquals(200, plus.point.y, 0.01f);

        assertEquals(Intersection.IntersectionType.CROSS, detect(line(100, 100, 300, 300), line(300, 100, 100, 300)).type);
        assertEquals(Intersection.IntersectionType.PARALLEL, detect(line(100, 100, 100, 300), line(140, 100, 140, 300)).type);
        // touching at an end is no plus; very different lengths are nothing
        assertEquals(Intersection.IntersectionType.NONE, detect(line(100, 200, 300, 200), line(100, 100, 100, 300)).type);
        // These do cross, but the vertical stroke is 40 long against 200 for the horizontal one.
        assertEquals(Intersection.IntersectionType.NONE, detect(line(100, 200, 300, 200), line(195, 180, 195, 220)).type);
    }
}
