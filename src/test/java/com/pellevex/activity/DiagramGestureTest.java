/*
 * Drives the diagram editor with simulated strokes under Robolectric and checks two select-mode
 * gestures on a lassoed box. Each test opens a fresh editor on a document in the app's files
 * directory. It draws and lassoes a box through lassoedBox, strokes a gesture, then inspects the
 * drawables and the control manager's selection.
 */
package com.pellevex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import app.drawable.ViewIds;
import app.shape2.Point2D;
import app.shape2.Shape;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The selection gestures the diagram editor hands to the selection and undo code: in select mode
 * a cross drawn over a lassoed shape deletes it (undoable), a plus drawn beside it puts a copy of
 * it at the crossing.
 */
@RunWith(RobolectricTestRunner.class)
public class DiagramGestureTest {
    DrawingActivity a;

    @Before
    public void open() throws Exception {
        a = EditorDriver.open(new File(RuntimeEnvironment.getApplication().getFilesDir(), "gesture.de"));
    }

    @After
    public void close() {
        // The activity is checked for null because open may have thrown before it was assigned;
        // shutting down the canvas scheduler stops it running on into the next test.
        if (a != null) a.canvasView.shutdownScheduler();
    }

    void touch(int action, float x, float y) {
        EditorDriver.touch(a.canvasView, action, x, y);
    }

    void stroke(float... xy) {
        EditorDriver.stroke(a.canvasView, xy);
    }

    /** Draws a box, switches to select mode and lassoes it. */
    Shape lassoedBox() {
        // The stroke ends at (50,52), two pixels from where it began, so the closed path becomes
        // one box spanning 50..250 by 50..200 on screen.
        stroke(50, 50, 250, 50, 250, 200, 50, 200, 50, 52);
        assertEquals(1, a.drawSettings.getDrawables().size());
        a.findViewById(ViewIds.draw_menu_selection).performClick();
        // The lasso runs 20..290 by 20..240, wholly around the box, so exactly one shape is
        // selected.
        stroke(20, 20, 290, 20, 290, 240, 20, 240, 20, 25);
        assertEquals(1, a.canvasView.getControlManager().getSelectedShapes().size());
        return a.drawSettings.getDrawables().get(0);
    }

    @Test
    public void aCrossOverTheSelectionDeletesIt() {
        Shape box = lassoedBox();
        // The two diagonals cross at about (150,125), inside both the box and the lasso.
        stroke(70, 70, 230, 180);
        stroke(230, 70, 70, 180);
        assertEquals(0, a.drawSettings.getDrawables().size());
        // After the gesture delete the selection is null, not an empty list.
        assertNull(a.canvasView.getControlManager().getSelectedShapes());
        a.findViewById(ViewIds.draw_menu_undo).performClick();
        assertTrue(a.drawSettings.getDrawables().contains(box));
    }

    @Test
    public void aPlusPutsACopyAtTheCrossing() {
        Shape box = lassoedBox();
        // The original centre is copied before the gesture so that the last check can show the box
        // itself was not moved.
        Point2D from = Point2D.copyOf(box.getCenter());
        // This plus lies well outside the box, its strokes crossing at screen (600,600).
        stroke(500, 600, 700, 600);
        stroke(600, 500, 600, 700);
        assertEquals(2, a.drawSettings.getDrawables().size());
        Shape copy = a.canvasView.getControlManager().getSelectedShapes().get(0);
        assertNotSame(box, copy);
        // The crossing is converted to document coordinates and the copy's centre may be off by up
        // to 20 units on each axis.
        Point2D at = a.drawSettings.toDocument(600, 600);
        assertEquals(at.x, copy.getCenter().x, 20);
        assertEquals(at.y, copy.getCenter().y, 20);
        assertEquals(from.x, box.getCenter().x, 0.01);
        // a plus up and to the left of the copy: the next copy lands within a grid step of the crossing
        stroke(280, 420, 480, 420);
        stroke(380, 320, 380, 520);
        Point2D c = a.canvasView.getControlManager().getSelectedShapes().get(0).getCenter();
        at = a.drawSettings.toDocument(380, 420);
        assertTrue("copy at " + c.x + "," + c.y, c.x - at.x >= 0 && c.x - at.x < 20 && c.y - at.y >= 0 && c.y - at.y < 20);
    }
}
