package app.canvas.touch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;

import app.canvas.undo.DiagramEditor;
import app.connector.ElbowConnector;
import app.connector.PolygonShape;
import app.shape2.ArrowGridLine;
import app.shape2.Point2D;
import app.shape2.Shape;
import app.texture.cache.TextureManager;
import com.pellevex.data.ApplicationData;
import com.pellevex.data.DrawDocument;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The mind map's selection manager, fed the way MappingActivity hands touches on (document point;
 * down = hover, move = onTouchMove, up = onTouchDown): a node moves alone by its move handle and
 * with its branch by the move-all handle; both moves undo.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectionManager2Test {

    DrawDocument map;
    DiagramEditor history;
    SelectionManager2 editor;
    PolygonShape root, child;
    ElbowConnector link;

    @Before
    public void setUp() {
        // The display metrics are static and filled only once per run.
        if (ApplicationData.displayMetrics == null) {
            ApplicationData.displayMetrics = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
        }
        // Grid of 20; the drag offsets used below (100, 40, 60) are all multiples of it.
        ArrowGridLine.snapGridSize = 20;
        map = new DrawDocument();
        map.zoom = 1;
        history = new DiagramEditor();
        history.setDocument(map);
        history.setTextureManager(null);
        editor = new SelectionManager2(history, new TextureManager());
        editor.setDocument(map);
        editor.initHandles();
        root = new PolygonShape(new Point2D(500, 500), 120, 80);
        child = new PolygonShape(new Point2D(800, 500), 120, 80);
        history.addShape(root);
        history.addShape(child);
        // The link runs from root's right edge (500 + 60 = 560) to child's left edge (800 - 60 =
        // 740) at y 500.
        link = new ElbowConnector(root, child, 0,
                new ArrayList<>(Arrays.asList(new Point2D(560, 500), new Point2D(740, 500))));
        history.addShape(link);
    }

    Point2D at(int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        // The action only shapes the event; the returned point comes from its x and y alone.
        return map.toDocument(e.getX(), e.getY());
    }

    void drag(Point2D a, float bx, float by) {
        // A press that hits nothing returns false, which fails the drag at once.
        assertTrue(editor.onTouchDown(at(MotionEvent.ACTION_DOWN, a.x, a.y), true));
        editor.onTouchMove(at(MotionEvent.ACTION_MOVE, a.x + 2, a.y + 2));
        editor.onTouchMove(at(MotionEvent.ACTION_MOVE, (a.x + bx) / 2, (a.y + by) / 2));
        editor.onTouchMove(at(MotionEvent.ACTION_MOVE, bx, by));
        editor.onTouchUp(at(MotionEvent.ACTION_UP, bx, by));
    }

    Point2D handleLeftOf(Shape s, int sy) {
        for (AnchoredShape h : editor.handles.handles) {
            Point2D c = h.getFigure().getCenter();
            // A handle qualifies when it lies left of the shape's left edge (x below 440 for root)
            // and past the bottom edge for sy = 1 (y above 540) or past the top edge for sy = -1
            // (y below 460).
            if (c.x < s.getCenter().x - s.getWidth() / 2 && sy * (c.y - s.getCenter().y) > s.getHeight() / 2) {
                return Point2D.copyOf(c);
            }
        }
        throw new AssertionError("no handle");
    }

    void tapRoot() {
        editor.onTouchDown(at(MotionEvent.ACTION_DOWN, 500, 500), true);
        editor.onTouchUp(at(MotionEvent.ACTION_UP, 500, 500));
        // The tap at root's centre must leave root selected before any handle is looked up.
        assertSame(root, editor.getSelected());
    }

    @Test
    public void theMoveHandleMovesTheNodeAlone() {
        tapRoot();
        Point2D h = handleLeftOf(root, 1); // bottom left
        // A drag of (100, 40) moves root from (500, 500) to (600, 540) while child stays at x 800.
        drag(h, h.x + 100, h.y + 40);
        assertEquals(600, root.getCenter().x, 0.01);
        assertEquals(540, root.getCenter().y, 0.01);
        assertEquals(800, child.getCenter().x, 0.01);
        history.undo();
        assertEquals(500, root.getCenter().x, 0.01);
    }

    @Test
    public void theMoveAllHandleTakesTheBranchAlong() {
        tapRoot();
        Point2D h = handleLeftOf(root, -1); // top left
        // A drag of (60, 100) moves root to x 560 and carries child from (800, 500) to (860, 600).
        drag(h, h.x + 60, h.y + 100);
        assertEquals(560, root.getCenter().x, 0.01);
        assertEquals(860, child.getCenter().x, 0.01);
        assertEquals(600, child.getCenter().y, 0.01);
        history.undo();
        assertEquals(500, root.getCenter().x, 0.01);
        assertEquals(800, child.getCenter().x, 0.01);
        assertEquals(500, child.getCenter().y, 0.01);
    }

    @Test
    public void aLinkEndDraggedOntoAnotherRootRelinksThere() {
        PolygonShape other = new PolygonShape(new Point2D(800, 800), 120, 80);
        history.addShape(other);
        // (650, 500) is the middle of the link between x 560 and 740, so this tap selects the
        // link.
        editor.onTouchDown(at(MotionEvent.ACTION_DOWN, 650, 500), true);
        editor.onTouchUp(at(MotionEvent.ACTION_UP, 650, 500));
        assertSame(link, editor.getSelected());
        // The link's last point, (740, 500) at setup, is copied before the link changes.
        Point2D end = Point2D.copyOf(link.getPoints().get(link.getPoints().size() - 1));
        assertTrue(editor.onTouchDown(at(MotionEvent.ACTION_DOWN, end.x, end.y), true));
        editor.onTouchMove(at(MotionEvent.ACTION_MOVE, end.x + 2, end.y + 2));
        editor.onTouchMove(at(MotionEvent.ACTION_MOVE, 780, 700));
        editor.onTouchMove(at(MotionEvent.ACTION_MOVE, 800, 800));
        // the preview line follows the finger and the node under it is marked
        Point2D tip = ((app.shape2.PolylineShape) editor.shapesByKey.get("line")).getPoints().get(0);
        assertEquals(800, tip.x, 0.01);
        assertEquals(800, tip.y, 0.01);
        assertTrue(editor.shapesByKey.containsKey("end"));
        editor.onTouchUp(at(MotionEvent.ACTION_UP, 800, 800));
        // After release, the link ends on other, and the listener moves from child to other.
        assertSame(other, link.getEndNode());
        assertTrue(other.getListeners().contains(link));
        assertFalse(child.getListeners().contains(link));
    }
}
