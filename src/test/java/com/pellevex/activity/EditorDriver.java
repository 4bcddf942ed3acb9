package com.pellevex.activity;

import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;

import app.files.core.FileTypeConfig;
import com.pellevex.data.ApplicationData;

import java.io.File;
import java.util.function.BooleanSupplier;

import org.apache.commons.io.FileUtils;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The diagram editor as its tests drive it: opened on a new drawing, waited on, touched with one finger. */
final class EditorDriver {
    /**
     * Advanced 20 ms per event so each event time follows the one before; every event shares down
     * time 1000.
     */
    static long time = 1000;

    /** Writes an empty drawing to doc, makes it the current document and opens the diagram editor on it, loaded. */
    static DrawingActivity open(File doc) throws Exception {
        ApplicationData app = (ApplicationData) RuntimeEnvironment.getApplication();
        app.setStringPreference("help_version", "999999");
        FileUtils.writeStringToFile(doc, "[{\"version\":\"21\",\"theme\":\"default\"}]", "UTF-8");
        FileTypeConfig cfg = new FileTypeConfig();
        cfg.file = doc;
        cfg.label = doc.getName();
        app.resetDrawing();
        app.setCurrentDocument(cfg);
        DrawingActivity a = Robolectric.buildActivity(DrawingActivity.class).setup().visible().get();
        waitFor(() -> !a.canvasView.loadingDialog.isShowing());
        return a;
    }

    /** Runs the main looper until done holds, five seconds at most. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 100 rounds of 50 ms, five seconds, and the condition is checked before each
        // sleep.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        // Fails the test if the condition still does not hold after the last round.
        assertTrue(done.getAsBoolean());
    }

    static void touch(View view, int action, float x, float y) {
        time += 20;
        MotionEvent e = MotionEvent.obtain(1000, time, action, x, y, 0);
        view.dispatchTouchEvent(e);
        e.recycle();
    }

    /** One stroke through the corners, with ten points along each leg. */
    static void stroke(View view, float... xy) {
        touch(view, MotionEvent.ACTION_DOWN, xy[0], xy[1]);
        for (int i = 2; i < xy.length; i += 2) {
            for (int s = 1; s <= 10; s++) {
                // Ten equal steps per leg, the tenth landing exactly on the corner: from (0,0) to
                // (100,50), step 5 is (50,25). xy needs an even count of at least two values; an
                // odd count throws here.
                touch(view, MotionEvent.ACTION_MOVE, xy[i - 2] + (xy[i] - xy[i - 2]) * s / 10, xy[i - 1] + (xy[i + 1] - xy[i - 1]) * s / 10);
            }
        }
        touch(view, MotionEvent.ACTION_UP, xy[xy.length - 2], xy[xy.length - 1]);
        // Lets what the stroke posted run before the caller checks.
        ShadowLooper.idleMainLooper();
    }
}
