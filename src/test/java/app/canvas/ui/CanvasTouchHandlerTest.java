/*
 * Drives a canvas touch handler with synthetic finger events and reads the zoom and pan it writes
 * into a document. The handler takes the document and a 1000 by 1000 view. Two fingers zoom by the
 * change in their spread and pan by the movement of their midpoint. A single finger pans only once
 * the document's lock flag is set.
 */
package app.canvas.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;

import app.shape2.Point2D;
import com.pellevex.data.DrawDocument;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Pinch zoom (0.25x to 4x), two-finger pan and one-finger pan of a locked document. */
@RunWith(RobolectricTestRunner.class)
public class CanvasTouchHandlerTest {

    /**
     * Builds an event with one finger for each x, y pair, giving pointer ids 0, 1, and so on. The
     * action is passed through unchanged, so a two-finger ACTION_DOWN carries both pointers at
     * once.
     */
    static MotionEvent event(int action, float... xy) {
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long t = SystemClock.uptimeMillis();
        // All the other fields are zero, and the x and y precision are 1.
        return MotionEvent.obtain(t, t, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void pinchZoomsAroundTheFingersAndClampsTo4x() {
        DrawDocument doc = new DrawDocument();
        CanvasTouchHandler handler = new CanvasTouchHandler(doc, 1000, 1000);
        handler.onTouchDown(event(MotionEvent.ACTION_DOWN, 400, 500, 600, 500));
        // This is the document point under the fingers' midpoint, (500, 500). After the zoom it
        // must map back to the same screen spot.
        Point2D anchor = doc.toDocument(500, 500);
        // fingers spread from 200 to 400 apart: zoom 2, the document point under them stays put
        assertTrue(handler.onTouchMove(event(MotionEvent.ACTION_MOVE, 300, 500, 700, 500)));
        assertEquals(2f, doc.zoom, 1e-4);
        Point2D now = doc.toScreen(anchor.x, anchor.y);
        assertEquals(500f, now.x, 1e-2);
        assertEquals(500f, now.y, 1e-2);
        // A spread of 1000 against the first 200 would mean a zoom of 5, so the result is clamped
        // to 4.
        handler.onTouchMove(event(MotionEvent.ACTION_MOVE, 0, 500, 1000, 500));
        assertEquals(4f, doc.zoom, 1e-4);
        handler.onTouchUp(event(MotionEvent.ACTION_UP, 0, 500));
    }

    @Test
    public void pinchClampsAtAQuarter() {
        DrawDocument doc = new DrawDocument();
        CanvasTouchHandler handler = new CanvasTouchHandler(doc, 1000, 1000);
        handler.onTouchDown(event(MotionEvent.ACTION_DOWN, 100, 500, 900, 500));
        // The spread shrinks from 800 to 20, a factor of 0.025, so the zoom is clamped up to 0.25.
        handler.onTouchMove(event(MotionEvent.ACTION_MOVE, 490, 500, 510, 500));
        assertEquals(0.25f, doc.zoom, 1e-4);
    }

    @Test
    public void twoFingersMovedTogetherPan() {
        DrawDocument doc = new DrawDocument();
        CanvasTouchHandler handler = new CanvasTouchHandler(doc, 1000, 1000);
        handler.onTouchDown(event(MotionEvent.ACTION_DOWN, 400, 500, 600, 500));
        // The spread stays at 200, so the zoom stays at 1. The midpoint moves from (500, 500) to
        // (550, 560), which gives a pan of (50, 60).
        handler.onTouchMove(event(MotionEvent.ACTION_MOVE, 450, 560, 650, 560));
        assertEquals(1f, doc.zoom, 1e-4);
        assertEquals(50f, doc.panX, 1e-3);
        assertEquals(60f, doc.panY, 1e-3);
    }

    @Test
    public void oneFingerPansOnlyWhenTheDocumentIsLocked() {
        DrawDocument doc = new DrawDocument();
        CanvasTouchHandler handler = new CanvasTouchHandler(doc, 1000, 1000);
        final int[] deselected = {0};
        handler.deselectListener = () -> deselected[0]++;
        handler.onTouchDown(event(MotionEvent.ACTION_DOWN, 100, 100));
        // While the document is unlocked, a one-finger move is not consumed and leaves the pan
        // alone.
        assertEquals(false, handler.onTouchMove(event(MotionEvent.ACTION_MOVE, 200, 150)));
        assertEquals(0f, doc.panX, 0);

        doc.modified = true; // the lock flag
        doc.zoom = 2;
        handler.onTouchDown(event(MotionEvent.ACTION_DOWN, 100, 100));
        // A first move at the touch-down point sets the start and pans by nothing.
        handler.onTouchMove(event(MotionEvent.ACTION_MOVE, 100, 100));
        // A screen step of (100, 50) at zoom 2 becomes a pan of (50, 25), because the step is
        // divided by the zoom.
        handler.onTouchMove(event(MotionEvent.ACTION_MOVE, 200, 150));
        assertEquals(50f, doc.panX, 1e-3);
        assertEquals(25f, doc.panY, 1e-3);
        // steps of 5 px or less are ignored
        handler.onTouchMove(event(MotionEvent.ACTION_MOVE, 204, 153));
        assertEquals(50f, doc.panX, 1e-3);
        handler.onTouchUp(event(MotionEvent.ACTION_UP, 204, 153));
        // Over the whole test the deselect listener has fired exactly once, by the time the last
        // finger is lifted.
        assertEquals(1, deselected[0]);
    }
}
