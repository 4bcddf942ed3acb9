/*
 * Each test builds shapes through DiagramEditor and then drives SelectionManager with MotionEvents
 * that have been converted to document points. down, move and up map to pickAt, dragTo and
 * handleTouch. Handles are found geometrically around the selected shape. Results are read from
 * shape geometry, the manager's overlays and the palette and menu sets, and the document order.
 * Most tests finish by undoing, and some also redo, to check that the edit was recorded as one
 * step.
 */
package app.canvas.touch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import app.canvas.undo.DiagramEditor;
import app.connector.Arrowhead;
import app.connector.ElbowConnector;
import app.connector.EndSide;
import app.connector.PolygonShape;
import app.shape2.ArrowGridLine;
import app.shape2.ArrowShape;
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
 * Touches go in as MotionEvents and reach the SelectionManager the way DiagramSurfaceView hands
 * them on (document point of the event; down = pickAt, move = dragTo, up = handleTouch); the
 * shapes and the undo history come out.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectionManagerTest {

    DrawDocument doc;
    DiagramEditor history;
    SelectionManager manager;

    @Before
    public void setUp() {
        if (ApplicationData.displayMetrics == null) {
            ApplicationData.displayMetrics = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
        }
        ArrowGridLine.snapGridSize = 20;
        doc = new DrawDocument();
        doc.zoom = 1;
        history = new DiagramEditor();
        history.setDocument(doc);
        history.setTextureManager(null);
        // No third collaborator is given to the manager in these tests.
        manager = new SelectionManager(history, new TextureManager(), null);
        manager.setContext(RuntimeEnvironment.getApplication());
        manager.setDocument(doc);
        manager.createHandles();
        // Under Robolectric the test runs on the main looper's thread, so this handler posts onto
        // the same thread.
        manager.setHandler(new Handler(Looper.getMainLooper()));
        // Links the history back to the manager it notifies.
        history.setSelectionManager(manager);
    }

    static MotionEvent event(int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        return MotionEvent.obtain(t, t, action, x, y, 0);
    }

    boolean down(float x, float y) {
        MotionEvent e = event(MotionEvent.ACTION_DOWN, x, y);
        return manager.pickAt(doc.toDocument(e.getX(), e.getY()), true);
    }

    boolean move(float x, float y) {
        MotionEvent e = event(MotionEvent.ACTION_MOVE, x, y);
        return manager.dragTo(doc.toDocument(e.getX(), e.getY()));
    }

    boolean up(float x, float y) {
        MotionEvent e = event(MotionEvent.ACTION_UP, x, y);
        return manager.handleTouch(doc.toDocument(e.getX(), e.getY()));
    }

    void tap(float x, float y) {
        down(x, y);
        up(x, y);
    }

    /** The centre of the first handle (other than the outline) that lies past the shape's edges. */
    Point2D handle(Shape s, int sx, int sy) {
        for (AnchoredShape h : manager.handles.handles) {
            Point2D c = h.getFigure().getCenter();
            // The shape's own outline handle and handles with a click count above 1 are skipped.
            if (h.getFigure() == s || h.getClickCount() > 1) continue;
            // sx = 0 asks for a handle centred within 1 unit horizontally; otherwise the handle
            // must lie past the left or right edge. With the 120 x 80 box at (500, 500),
            // handle(box, 1, 1) needs x above 560 and y above 540.
            boolean okx = sx == 0 ? Math.abs(c.x - s.getCenter().x) < 1 : sx * (c.x - s.getCenter().x) > s.getWidth() / 2;
            boolean oky = sy * (c.y - s.getCenter().y) > s.getHeight() / 2;
            if (okx && oky) return Point2D.copyOf(c);
        }
        throw new AssertionError("no handle at " + sx + "," + sy);
    }

    /** Drags from a to b in steps, as a finger does. */
    void drag(Point2D a, float bx, float by, Runnable midway) {
        assertTrue(down(a.x, a.y));
        move(a.x + 2, a.y + 2);
        move((a.x + bx) / 2, (a.y + by) / 2);
        move(bx, by);
        // midway runs after the last move and before the release, so it sees the state during the
        // drag.
        if (midway != null) midway.run();
        up(bx, by);
    }

    PolygonShape box() {
        // 120 x 80 at (500,500): its corners lie on the 20-unit grid
        PolygonShape box = new PolygonShape(new Point2D(500, 500), 120, 80);
        history.addShape(box);
        return box;
    }

    @Test
    public void tapSelectsAndTheMoveHandleDragsTheShapeAlong() {
        PolygonShape box = box();
        tap(500, 500);
        assertSame(box, manager.getSelected());

        Point2D h = handle(box, -1, 1); // move handle, bottom left
        drag(h, h.x + 100, h.y + 40, () -> {
            // the shape follows the finger before the release
            assertEquals(600, box.getCenter().x, 1);
            assertEquals(540, box.getCenter().y, 1);
        });
        assertEquals(600, box.getCenter().x, 0.01);
        assertEquals(540, box.getCenter().y, 0.01);
        history.undo();
        assertEquals(500, box.getCenter().x, 0.01);
        assertEquals(500, box.getCenter().y, 0.01);
        history.redo();
        assertEquals(600, box.getCenter().x, 0.01);
    }

    @Test
    public void theScaleHandleResizesToTheGridAndUndoRestores() {
        PolygonShape box = box();
        tap(500, 500);
        Point2D h = handle(box, 1, 1); // scale handle, bottom right
        // The offsets (47, 33) are off the grid on purpose. The size must still end on multiples
        // of 20, so the width becomes at least 160.
        drag(h, h.x + 47, h.y + 33, null);
        assertTrue(box.getWidth() > 150);
        assertEquals(0, box.getWidth() % 20, 0.01);
        assertEquals(0, box.getHeight() % 20, 0.01);
        history.undo();
        assertEquals(120, box.getWidth(), 0.01);
        assertEquals(80, box.getHeight(), 0.01);
    }

    @Test
    public void thePivotHandleRotatesInTenDegreeSteps() {
        PolygonShape box = box();
        tap(500, 500);
        Point2D h = handle(box, 0, -1); // rotate handle above the top
        // From the handle above the top edge the finger swings to (600, 440), to the right of the
        // centre, so some rotation must result.
        drag(h, 600, 440, null);
        float angle = box.getRotation();
        assertNotEquals(0, angle, 0.01);
        assertEquals(0, angle % 10, 0.01);
        history.undo();
        assertEquals(0, box.getRotation(), 0.01);
        history.redo();
        assertEquals(angle, box.getRotation(), 0.01);
    }

    @Test
    public void aMultiSelectionMovesTogether() {
        PolygonShape a = box();
        PolygonShape b = new PolygonShape(new Point2D(800, 500), 120, 80);
        history.addShape(b);
        // The first handle of a multi-selection is taken as the one that moves every selected
        // shape.
        manager.selectMultiple(new ArrayList<Shape>(Arrays.asList(a, b)), new Point2D(500, 500));
        Point2D h = manager.handles.handles.get(0).getFigure().getCenter();
        drag(Point2D.copyOf(h), h.x + 60, h.y + 100, null);
        assertEquals(560, a.getCenter().x, 0.01);
        assertEquals(860, b.getCenter().x, 0.01);
        assertEquals(600, b.getCenter().y, 0.01);
        history.undo();
        assertEquals(500, a.getCenter().x, 0.01);
        assertEquals(800, b.getCenter().x, 0.01);
    }

    @Test
    public void longPressMenuSendsBackAndBringsToFront() throws Exception {
        PolygonShape a = box();
        // b spans x 460 to 580 and y 480 to 560, while a ends at x 560, so (570, 550) hits only b.
        PolygonShape b = new PolygonShape(new Point2D(520, 520), 120, 80);
        history.addShape(b);
        tap(570, 550); // only b is there
        assertSame(b, manager.getSelected());
        down(570, 550);
        Thread.sleep(1300); // the press is held: the menu opens above the outline
        up(570, 550);
        assertTrue(manager.snapSet.isChecked());
        // b's top is 520 - 40 = 480, so the button row sits at y 440.
        float menuY = 520 - 40 - 40; // the outline's top, then the button row above it
        tap(520 - 32, menuY); // Send Back
        // The first image in document order is the back-most, so after Send Back it is b.
        assertSame(b, doc.getImages().iterator().next());
        assertFalse(manager.snapSet.isChecked());
        history.undo();
        assertSame(a, doc.getImages().iterator().next());
    }

    @Test
    public void theArrowPaletteSetsTheHeadOnTheTappedEnd() {
        ArrowShape arrow = new ArrowShape(new ArrayList<>(Arrays.asList(new Point2D(100, 100), new Point2D(300, 100))));
        history.addShape(arrow);
        manager.selectShape(arrow, new Point2D(200, 100), true);
        // (300, 100) is the arrow's second point, the end handle.
        tap(300, 100); // end handle: the palette opens for end B under it
        assertTrue(manager.guideSet.isChecked());
        assertSame(arrow, manager.guideSet.getSelected());
        // The target is x 263 and y 169, that is, 37 left of the end and 32 + 37 below it.
        tap(300 - 37, 100 + 32 + 37); // fourth item (first of the second row): diamond
        assertEquals(Arrowhead.DIAMOND, arrow.getEndArrowType());
        assertFalse(manager.guideSet.isChecked());
        history.undo();
        // Undo restores whatever head end B had before the tap.
        assertNotEquals(Arrowhead.DIAMOND, arrow.getEndArrowType());

        manager.selectShape(arrow, new Point2D(200, 100), true);
        tap(100, 100); // start handle: end A
        assertEquals(EndSide.A, manager.guideSet.getArrowEnd());
    }

    @Test
    public void aConnectorEndDraggedOntoAnotherShapeAttachesThere() {
        PolygonShape a = box();
        PolygonShape b = new PolygonShape(new Point2D(800, 500), 120, 80);
        PolygonShape c = new PolygonShape(new Point2D(800, 800), 120, 80);
        history.addShape(b);
        history.addShape(c);
        // The link runs from a's right edge at 560 to b's left edge at 740.
        ElbowConnector link = new ElbowConnector(a, b, 0,
                new ArrayList<>(Arrays.asList(new Point2D(560, 500), new Point2D(740, 500))));
        history.addShape(link);
        manager.selectShape(link, new Point2D(650, 500), true);
        // The drag starts on the link's end point and finishes on c's centre.
        drag(new Point2D(740, 500), 800, 800, () -> {
            // while the finger moves, a guide line follows it and the shape under it is marked
            Point2D guide = ((app.shape2.PolylineShape) manager.overlays.get("line")).getPoints().get(0);
            assertEquals(800, guide.x, 0.01);
            assertEquals(800, guide.y, 0.01);
            assertTrue(manager.overlays.containsKey("end"));
        });
        // Release attaches the end to c and moves the listener from b to c.
        assertSame(c, link.getEndNode());
        assertTrue(c.getListeners().contains(link));
        assertFalse(b.getListeners().contains(link));
    }
}
