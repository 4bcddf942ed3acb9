/*
 * Drives MappingActivity, the mind-map editor, through its real views under Robolectric on a 400
 * by 700 dp screen. Before each test, open() prepares a saved document, marks it current, starts
 * the activity, and replays the GL surface callbacks on the GL thread so the renderer is ready.
 * The helpers turn gestures into MotionEvents on the GL view in screen coordinates, type labels
 * into the text overlay, click buttons, pick menu items and fetch dialog fragments by tag, each
 * ending with the main looper drained. Tests then check the map's images (the nodes) and its texts
 * (the ElbowConnector links), plus the files written, intents started and dialogs shown.
 */
package com.pellevex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TabHost;

import app.connector.ElbowConnector;
import app.connector.SmartShape;
import app.drawable.ViewIds;
import app.files.core.DiagramStore;
import app.files.core.FileTypeConfig;
import app.files.core.FileUtils;
import app.shape2.Shape;
import com.pellevex.data.ApplicationData;
import com.pellevex.view.StylePanel;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The mind-map editor's jobs, each through the real screen, its buttons, menu, dialogs and gestures. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h700dp", shadows = {MappingActivityTest.RealTabHost.class, MappingActivityTest.RealTabSpec.class})
public class MappingActivityTest {
    /** Lets the real TabHost run: Robolectric's stand-in looks for the tabs in the activity, where the style panel is not yet. */
    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    // Paired with RealTabHost so that TabSpec has no Robolectric replacement either.
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    // Set afresh by open() before every test: the application, the document file it saves to, and
    // the running activity.
    ApplicationData app;
    File file;
    MappingActivity map;

    @Before
    public void open() throws Exception {
        ApplicationData.enabled = false;
        app = (ApplicationData) RuntimeEnvironment.getApplication();
        // the help page was already seen
        app.setStringPreference("map_help_version", String.valueOf(Integer.MAX_VALUE));
        // The document lives in the app's base directory, which later tests also use as the folder
        // for linked drawings and save-as copies.
        File dir = FileUtils.baseDirectory(null, app, false);
        dir.mkdirs();
        file = new File(dir, "ideas.dem");
        // Writes the file with the current theme's name before it is made current, so the activity
        // opens an existing document.
        DiagramStore.saveThemeFile(file, app.getDocumentManager().getCurrentTheme().getName());
        FileTypeConfig config = new FileTypeConfig();
        config.file = file;
        config.label = file.getName();
        app.setCurrentDocument(config);
        app.resetDrawing();
        // setup() takes the activity through create, start and resume, and visible() attaches its
        // window so its views take clicks and touches.
        map = Robolectric.buildActivity(MappingActivity.class).setup().visible().get();
        idle();
        // Robolectric gives the GL view no surface: play the callbacks the GL thread makes when it gets one
        final CountDownLatch ready = new CountDownLatch(1);
        // queueEvent runs the lambda on the GL view's own thread, as a real surface would; the
        // size matches the 400 by 700 screen set in @Config.
        map.glView.queueEvent(() -> {
            map.renderer.onSurfaceCreated(null, null);
            map.renderer.onSurfaceChanged(null, 400, 700);
            ready.countDown();
        });
        // Fails setup after 20 seconds, instead of hanging, if the GL thread never runs the event.
        assertTrue(ready.await(20, TimeUnit.SECONDS));
    }

    @After
    public void full() {
        // upgradeInLiteVersion sets this static flag; resetting it after every test keeps it from
        // leaking into the next one.
        ApplicationData.liteVersion = false;
    }

    // Runs everything posted to the main looper so far; every helper ends with it so the screen
    // has settled before the next assertion.
    static void idle() {
        ShadowLooper.idleMainLooper();
    }

    /** Runs the main looper until the condition holds (background tasks and the GL thread post back). */
    static void waitFor(Callable<Boolean> done) throws Exception {
        // At most 400 rounds of 25 ms, about 10 seconds. The final call decides pass or fail, so a
        // condition that turns true on the last round still passes.
        for (int i = 0; i < 400 && !done.call(); i++) {
            idle();
            Thread.sleep(25);
        }
        assertTrue("timed out", done.call());
    }

    void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // A single-pointer event whose down time equals its event time, with no meta state; it is
        // recycled once dispatched because obtain takes it from a pool.
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /** One finger stroke through the given screen points on the canvas. */
    void stroke(float[]... points) {
        // Needs at least one point: the first is the DOWN, every later one a MOVE, and the last is
        // repeated as the UP. With one point this is a tap.
        touch(map.glView, MotionEvent.ACTION_DOWN, points[0][0], points[0][1]);
        for (int i = 1; i < points.length; i++)
            touch(map.glView, MotionEvent.ACTION_MOVE, points[i][0], points[i][1]);
        touch(map.glView, MotionEvent.ACTION_UP, points[points.length - 1][0], points[points.length - 1][1]);
        idle();
    }

    /** A closed rectangle drawn clockwise from its top-left corner, 5 px steps. */
    void rectangle(float left, float top, float w, float h) {
        // For w = 200 and h = 120 the four loops give 40 + 24 + 40 + 25 points. Only the left edge
        // includes its end, so the last point is back at (left, top) and the outline closes.
        java.util.ArrayList<float[]> p = new java.util.ArrayList<>();
        for (float x = 0; x < w; x += 5) p.add(new float[]{left + x, top});
        for (float y = 0; y < h; y += 5) p.add(new float[]{left + w, top + y});
        for (float x = w; x > 0; x -= 5) p.add(new float[]{left + x, top + h});
        for (float y = h; y >= 0; y -= 5) p.add(new float[]{left, top + y});
        stroke(p.toArray(new float[0][]));
    }

    void line(float x0, float y0, float x1, float y1) {
        java.util.ArrayList<float[]> p = new java.util.ArrayList<>();
        // 41 evenly spaced points including both ends; the arithmetic is in float, so no step is
        // rounded to a whole pixel.
        for (int i = 0; i <= 40; i++) p.add(new float[]{x0 + (x1 - x0) * i / 40, y0 + (y1 - y0) * i / 40});
        stroke(p.toArray(new float[0][]));
    }

    /** Types the label into the text overlay and presses its OK button. */
    void type(String text) {
        // Fails fast when the gesture did not open the overlay, instead of typing into a hidden
        // field.
        assertEquals(View.VISIBLE, map.editText.getVisibility());
        map.editText.setText(text);
        map.findViewById(ViewIds.mapSaveButton).performClick();
        idle();
    }

    /** Draws a node and names it. */
    SmartShape node(String label) {
        return node(label, 150);
    }

    SmartShape node(String label, float top) {
        // The rectangle must add exactly one image; the count before and after catches both a
        // missed node and extra ones.
        int before = map.mindMap.getImages().size();
        // The screen rectangle spans x 100 to 300 and y top to top + 120. Tests that need two
        // nodes pass tops far apart, such as 150 and 450, so the rectangles don't overlap.
        rectangle(100, top, 200, 120);
        assertEquals(before + 1, map.mindMap.getImages().size());
        type(label);
        // Finds the node by label; with repeated labels, the first one in iteration order is
        // returned.
        for (SmartShape s : map.mindMap.getImages())
            if (label.equals(((Shape) s).getLabel())) return s;
        throw new AssertionError("no node " + label);
    }

    void tapOn(Shape s) {
        // DOWN and UP at the node's centre with no MOVE between them, so the gesture is a tap.
        android.graphics.PointF p = screen(s);
        touch(map.glView, MotionEvent.ACTION_DOWN, p.x, p.y);
        touch(map.glView, MotionEvent.ACTION_UP, p.x, p.y);
        idle();
    }

    android.graphics.PointF screen(Shape s) {
        // Maps the centre from document to screen coordinates through the map's own transform, so
        // taps land on the node whatever the zoom or pan.
        app.shape2.Point2D p = map.mindMap.toScreen(s.getCenter().x, s.getCenter().y);
        return new android.graphics.PointF(p.x, p.y);
    }

    void button(int id) {
        map.findViewById(id).performClick();
        idle();
    }

    /** Picks an item of the "more" popup, as MappingMenuListener hands it on. */
    void menu(int id) {
        // Opens the popup first, then calls the item listener directly with a RoboMenuItem
        // carrying the id; each call builds a new listener around the current activity.
        button(ViewIds.map_menu_more_options);
        new MapMenuItemListener(new MappingMenuListener(map, new WeakReference<>(map))).onMenuItemClick(new RoboMenuItem(id));
        idle();
    }

    <T extends Fragment> T dialog(String tag) {
        // Drains the looper first so a pending fragment transaction has committed before the
        // lookup.
        idle();
        @SuppressWarnings("unchecked") T f = (T) map.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull("no dialog " + tag, f);
        return f;
    }

    static String read(File f) throws Exception {
        // Reads the whole file as UTF-8 so tests can search the saved text for labels.
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void gesturesAddNodesAndBranches() {
        SmartShape root = node("Root");
        android.graphics.PointF p = screen((Shape) root);
        // a stroke from the node out to the right grows a child node joined by a link
        line(p.x, p.y, p.x + 250, p.y + 40);
        assertEquals(2, map.mindMap.getImages().size());
        assertEquals(1, map.mindMap.getTexts().size());
        ElbowConnector link = map.mindMap.getTexts().iterator().next();
        assertEquals(root, link.getStartNode());
        // The new child's text overlay is the one open, so typing names the child, not the root.
        type("Child");
        Shape child = (Shape) link.getEndNode();
        assertEquals("Child", child.getLabel());
        // the child stands to the right of its parent with a finite centre and size
        Shape r = (Shape) root;
        // Bounds rather than exact values: the child only has to lie to the right, within 1000
        // units horizontally and 500 vertically, with a positive finite size.
        assertTrue(child.getCenter().x > r.getCenter().x && child.getCenter().x - r.getCenter().x < 1000);
        assertTrue(Math.abs(child.getCenter().y - r.getCenter().y) < 500);
        assertTrue(child.getWidth() > 0 && child.getWidth() < 1000 && child.getHeight() > 0 && child.getHeight() < 1000);
        // and a tap on it selects it
        map.editor.clearSelection();
        tapOn(child);
        assertEquals(child, map.editor.getSelected());
    }

    @Test
    public void strokeBetweenTwoNodesLinksThemOnce() {
        SmartShape a = node("A");
        // A top of 450 keeps C's rectangle (y 450 to 570) clear of A's (y 150 to 270).
        SmartShape c = node("C", 450);
        android.graphics.PointF pa = screen((Shape) a), pc = screen((Shape) c);
        // a stroke from node C onto node A links them; no new node comes of it
        line(pc.x, pc.y, pa.x, pa.y);
        assertEquals(2, map.mindMap.getImages().size());
        assertEquals(1, map.mindMap.getTexts().size());
        ElbowConnector link = map.mindMap.getTexts().iterator().next();
        assertEquals(c, link.getStartNode());
        assertEquals(a, link.getEndNode());
        // the same stroke again: the link exists, nothing is added
        line(pc.x, pc.y, pa.x, pa.y);
        assertEquals(1, map.mindMap.getTexts().size());
        assertEquals(2, map.mindMap.getImages().size());
    }

    @Test
    public void crossOverSelectedNodeDeletesIt() {
        SmartShape n = node("Crossed");
        // The node is selected before the cross is drawn over it.
        tapOn((Shape) n);
        android.graphics.PointF p = screen((Shape) n);
        // Two diagonals through the centre, each 200 px wide and 180 px tall. They reach the left
        // and right edges of the drawn 200 by 120 rectangle and overshoot its top and bottom by 30
        // px, forming an X.
        line(p.x - 100, p.y - 90, p.x + 100, p.y + 90);
        line(p.x - 100, p.y + 90, p.x + 100, p.y - 90);
        assertFalse(map.mindMap.getImages().contains(n));
    }

    @Test
    public void plusUpLeftOfSelectedNodeCopiesItAtTheCrossing() {
        SmartShape n = node("Plus", 450);
        tapOn((Shape) n);
        // A horizontal stroke at y 300 from x 30 to 230, then a vertical one at x 130 from y 200
        // to 400. They cross at (130, 300), above the node drawn from y 450 and left of its centre
        // near x 200.
        line(30, 300, 230, 300);
        line(130, 200, 130, 400);
        assertEquals(2, map.mindMap.getImages().size());
        // The crossing in document coordinates, against which the copy's centre is measured.
        app.shape2.Point2D at = map.mindMap.toDocument(130, 300);
        for (SmartShape s : map.mindMap.getImages()) {
            app.shape2.Point2D c = ((Shape) s).getCenter();
            // the copy lands within a grid step of the crossing, on the node's side
            if (s != n) assertTrue("copy at " + c.x + "," + c.y, c.x - at.x >= 0 && c.x - at.x < 20 && c.y - at.y >= 0 && c.y - at.y < 20);
        }
    }

    @Test
    public void editTextInOverlayAndEmptyText() {
        SmartShape n = node("First");
        // After naming, the overlay is hidden and the map is not flagged as modified.
        assertEquals(View.GONE, map.editText.getVisibility());
        assertFalse(map.mindMap.modified);
        // reopen the editor on the node and clear its text: the empty label is kept, the editor closes
        map.selectedItem = (Shape) n;
        map.showTextEditor(10, 10, 100, true);
        assertEquals("First", map.editText.getText().toString());
        type("");
        assertEquals("", ((Shape) n).getLabel());
        assertEquals(View.GONE, map.editText.getVisibility());
        assertTrue(map.editor.enabled);
    }

    @Test
    public void attachNoteAndLinkAndOpenLinkedDrawing() throws Exception {
        SmartShape n = node("Plan");
        tapOn((Shape) n);
        assertEquals(n, map.editor.getSelected());
        button(ViewIds.map_menu_note);
        // The dialog is found by its fragment tag, and its views are filled in as a user would
        // before pressing OK.
        DialogFragment d = dialog("attachment_dialog");
        View v = d.getView();
        ((EditText) v.findViewById(ViewIds.noteEditText)).setText("see the drawing");
        ((EditText) v.findViewById(ViewIds.urlEditText)).setText("plan.de");
        ((RadioButton) v.findViewById(ViewIds.attachmentFileRadio)).setChecked(true);
        v.findViewById(ViewIds.attachmentOk).performClick();
        idle();
        // The note text is stored in the style's labelText and the link in labelFont.
        assertEquals("see the drawing", n.getStyle2().labelText);
        assertEquals("plan.de", n.getStyle2().labelFont);

        // a linked drawing in the same project opens in the diagram editor
        File plan = new File(file.getParentFile(), "plan.de");
        // The target must exist on disk before go-to is pressed, so it is written next to
        // ideas.dem with a named theme.
        DiagramStore.saveThemeFile(plan, "Plain_Theme");
        button(ViewIds.map_menu_note);
        d = dialog("attachment_dialog");
        d.getView().findViewById(ViewIds.attachmentGoToUrl).performClick();
        // Opening the link starts DrawingActivity and switches the application's current document
        // to plan.de.
        Intent next = shadowOf(map).getNextStartedActivity();
        assertEquals(DrawingActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(plan.getAbsolutePath(), app.getCurrentDocument().file.getAbsolutePath());
    }

    @Test
    public void deleteUndoRedo() {
        SmartShape n = node("Gone");
        tapOn((Shape) n);
        button(ViewIds.map_menu_delete);
        assertFalse(map.mindMap.getImages().contains(n));
        // The toast text is matched exactly.
        assertEquals("object is deleted!", ShadowToast.getTextOfLatestToast());
        button(ViewIds.map_menu_undo);
        assertTrue(map.mindMap.getImages().contains(n));
        button(ViewIds.map_menu_redo);
        assertFalse(map.mindMap.getImages().contains(n));
    }

    @Test
    public void insertImageFromGallery() throws Exception {
        button(ViewIds.map_menu_shape_library);
        // The picker is started for a result with request code 100; that intent is answered later
        // through receiveResult.
        org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(map).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(100, pick.requestCode);

        // A real 40 by 30 PNG, so decoding the picked image succeeds.
        Bitmap bmp = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, png);
        final byte[] bytes = png.toByteArray();
        Uri uri = Uri.parse("content://media/external/images/1");
        // The supplier returns a new stream on each open, so the image can be read more than once.
        shadowOf(map.getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(bytes));
        int before = map.mindMap.getImages().size();
        // Delivers RESULT_OK with the content URI as the gallery would; the new image is expected
        // to end up selected.
        shadowOf(map).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
        idle();
        assertEquals(before + 1, map.mindMap.getImages().size());
        assertNotNull(map.editor.getSelected());
    }

    @Test
    public void styleNodeAndBranch() {
        SmartShape root = node("Root");
        android.graphics.PointF p = screen((Shape) root);
        line(p.x, p.y, p.x + 250, p.y + 40);
        type("Child");
        tapOn((Shape) root);
        button(ViewIds.map_menu_palette);
        StylePanel panel = map.shapeStyleMenu;
        assertNotNull(panel);
        // stroke tab is open: the size slider sets the node's line width, undoably
        SeekBar size = (SeekBar) panel.findViewById(ViewIds.fontSizeSeekBar);
        size.setProgress(7);
        // setProgress alone does not call onStopTrackingTouch, so the listener is invoked
        // directly; a progress of 7 is expected to give a stroke width of 7.
        shadowOf(size).getOnSeekBarChangeListener().onStopTrackingTouch(size);
        assertEquals(7f, ((Shape) root).getStrokeWidth(), 0.01f);
        // apply to branch: the child takes the root's line width
        panel.findViewById(ViewIds.applyStyleToChildren).performClick();
        ElbowConnector link = map.mindMap.getTexts().iterator().next();
        assertEquals(7f, ((Shape) link.getEndNode()).getStrokeWidth(), 0.01f);
        // the palette button closes the panel again
        button(ViewIds.map_menu_palette);
        // A second press removes the panel and leaves the field null.
        assertNull(map.shapeStyleMenu);
    }

    @Test
    public void lockHidesEditing() {
        button(ViewIds.map_menu_lock);
        // Locking hides the undo button while the zoom slider stays visible; unlocking shows undo
        // again.
        assertTrue(map.mindMap.locked);
        assertNotEquals(View.VISIBLE, map.findViewById(ViewIds.map_menu_undo).getVisibility());
        assertEquals(View.VISIBLE, map.findViewById(ViewIds.pan_zoom_slider).getVisibility());
        button(ViewIds.map_menu_lock);
        assertFalse(map.mindMap.locked);
        assertEquals(View.VISIBLE, map.findViewById(ViewIds.map_menu_undo).getVisibility());
    }

    @Test
    public void zoomAndPanBySliderPinchAndTrackpad() {
        // slider: progress 60 is zoom 2.5
        SeekBar slider = map.zoomSlider;
        SeekBar.OnSeekBarChangeListener l = shadowOf(slider).getOnSeekBarChangeListener();
        l.onStartTrackingTouch(slider);
        slider.setProgress(60);
        l.onStopTrackingTouch(slider);
        // Progress maps to zoom as 0.25 + progress / 100 * 3.75, so 60 gives 0.25 + 2.25 = 2.5.
        assertEquals(2.5f, map.mindMap.zoom, 0.001f);

        // pinch: two fingers spread to twice their distance double the zoom; the slider follows
        long t = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] pp = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        pp[0].id = 0;
        pp[1].id = 1;
        // Zoom is set to 1 directly, so the expected result is simply 2.
        float z = map.mindMap.zoom = 1f;
        // The second pointer goes down with the two at x 200 and 300, 100 px apart. The first MOVE
        // repeats that spacing, and the second spreads it to 150 and 350, 200 px apart, so the
        // zoom should double.
        pinch(t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), pp, 200, 300);
        pinch(t, MotionEvent.ACTION_MOVE, pp, 200, 300);
        pinch(t, MotionEvent.ACTION_MOVE, pp, 150, 350);
        assertEquals(2 * z, map.mindMap.zoom, 0.01f);
        pinch(t, MotionEvent.ACTION_UP, pp, 150, 350);
        // The slider follows by the inverse map: (2 - 0.25) / 3.75 * 100 = 46.67, truncated to 46.
        assertEquals((int) ((2f - 0.25f) / 3.75f * 100), slider.getProgress());

        // trackpad: a drag pans the map
        map.trackpad.setVisibility(View.VISIBLE);
        touch(map.trackpad, MotionEvent.ACTION_DOWN, 10, 10);
        // panX is read after the DOWN, so only the moves count; the 30 px drag to the right must
        // raise it.
        float panX = map.mindMap.panX;
        touch(map.trackpad, MotionEvent.ACTION_MOVE, 10, 10);
        touch(map.trackpad, MotionEvent.ACTION_MOVE, 40, 10);
        touch(map.trackpad, MotionEvent.ACTION_UP, 40, 10);
        assertTrue(map.mindMap.panX > panX);
    }

    void pinch(long t, int action, MotionEvent.PointerProperties[] pp, float a, float b) {
        // Both pointers sit on y 200 at x a and b, so their distance is b - a; the event carries
        // two pointers with precision 1.
        MotionEvent.PointerCoords[] pc = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        pc[0].x = a;
        pc[0].y = 200;
        pc[1].x = b;
        pc[1].y = 200;
        MotionEvent e = MotionEvent.obtain(t, t, action, 2, pp, pc, 0, 0, 1, 1, 0, 0, 0, 0);
        map.glView.dispatchTouchEvent(e);
        e.recycle();
        idle();
    }

    @Test
    public void themeAndGridOptions() {
        node("Styled");
        menu(ViewIds.map_menu_style_options);
        DialogFragment d = dialog("option_dialog");
        ((RadioButton) d.getView().findViewById(ViewIds.radioHideGrid)).setChecked(true);
        // The commit must raise the undo manager's revision.
        int before = map.undoManager.getRevision();
        d.getView().findViewById(ViewIds.optionCommit).performClick();
        idle();
        // radioHideGrid turns the map's visible flag off.
        assertFalse(map.mindMap.visible);
        assertTrue(map.undoManager.getRevision() > before);
    }

    @Test
    public void saveSaveAsAndAutosave() throws Exception {
        node("Kept");
        menu(ViewIds.map_menu_save);
        // While the map is not read-only, save writes straight to ideas.dem.
        assertTrue(read(file).contains("Kept"));

        // autosave runs when there are changes, then starts counting again
        node("Later");
        // Runs the autosave task synchronously; afterwards the revision is back to 0.
        new MappingAutoSaveRunnable(map).run();
        assertTrue(read(file).contains("Later"));
        assertEquals(0, map.undoManager.getRevision());
        // an edit made while the autosave writes stays counted, so the next save keeps it
        DiagramStore store = map.saver;
        // Wraps the real store: save writes as usual and then adds a node, an edit made during the
        // save. The revision must still be above 0 afterwards, so that edit is not treated as
        // saved.
        map.saver = new DiagramStore(map, null) {
            @Override public FileTypeConfig getDocument() { return store.getDocument(); }
            @Override public synchronized void save() { store.save(); node("During", 400); }
        };
        node("Before", 650);
        new MappingAutoSaveRunnable(map).run();
        // Restores the real store before the save-as part.
        map.saver = store;
        assertTrue(map.undoManager.getRevision() > 0);

        // save as: the map goes to a new file, which becomes the current document
        map.mindMap.readOnly = true;
        menu(ViewIds.map_menu_save);
        DialogFragment d = dialog("save_as_dialog");
        ((EditText) d.getView().findViewById(ViewIds.fileNameSaveText)).setText("copy");
        d.getView().findViewById(ViewIds.fileSaveOk).performClick();
        idle();
        // The typed name gets the .dem extension and lands in the same folder as the original.
        File copy = new File(file.getParentFile(), "copy.dem");
        assertTrue(copy.exists());
        assertTrue(read(copy).contains("Later"));
        assertEquals(copy.getAbsolutePath(), app.getCurrentDocument().file.getAbsolutePath());
    }

    void exportAs(int radio) {
        // Storage permission is granted first; without it the export menu shows no dialog, as
        // exportWithoutStoragePermissionIsRefused checks.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        menu(ViewIds.map_menu_export);
        DialogFragment sel = dialog("export_selection_dialog");
        // exportToEmail is the choice that opens export_dialog; the name and the format radio
        // decide the output.
        sel.getView().findViewById(ViewIds.exportToEmail).performClick();
        DialogFragment d = dialog("export_dialog");
        ((EditText) d.getView().findViewById(ViewIds.exportName)).setText("out");
        ((RadioButton) d.getView().findViewById(radio)).setChecked(true);
        d.getView().findViewById(ViewIds.exportCommit).performClick();
        idle();
    }

    @Test
    @Config(shadows = app.export.pdf.PdfPages.class)
    public void exportToFiles() throws Exception {
        node("Export");
        exportAs(ViewIds.radioDEX);
        // The DEX choice writes out.dem under diagramapp in the public Downloads folder.
        final File dem = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "diagramapp/out.dem");
        // Exports finish in the background, so each check polls.
        waitFor(() -> dem.exists());
        assertTrue(read(dem).contains("Export"));
        exportAs(ViewIds.radioSVG);
        // Each wait also checks the extension, so an attachment left over from the previous export
        // does not satisfy it.
        waitFor(() -> map.exportData.attachment != null && map.exportData.attachment.getName().endsWith(".svg") && map.exportData.attachment.length() > 0);
        assertTrue(read(map.exportData.attachment).contains("<svg"));
        exportAs(ViewIds.radioPNG);
        waitFor(() -> map.exportData.attachment != null && map.exportData.attachment.getName().endsWith(".png") && map.exportData.attachment.length() > 0);
        exportAs(ViewIds.radioPDF);
        // The PDF is only checked by name and existence; the PdfPages shadow from @Config receives
        // its pages.
        waitFor(() -> map.exportData.attachment != null && map.exportData.attachment.getName().equals("out.pdf") && map.exportData.attachment.exists());
    }

    @Test
    public void exportByEmail() throws Exception {
        // as on a device, Downloads lie inside the shared storage the file provider serves
        ShadowEnvironment.setExternalStorageDirectory(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getParentFile().toPath());
        node("Mail");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        menu(ViewIds.map_menu_export);
        dialog("export_selection_dialog").getView().findViewById(ViewIds.exportToEmail).performClick();
        DialogFragment d = dialog("export_dialog");
        ((RadioButton) d.getView().findViewById(ViewIds.radioDEX)).setChecked(true);
        ((RadioButton) d.getView().findViewById(ViewIds.radioEmail)).setChecked(true);
        d.getView().findViewById(ViewIds.exportCommit).performClick();
        waitFor(() -> shadowOf(map).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(map).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("application/dem", send.getType());
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void exportToCloudDrive() throws Exception {
        node("Cloud");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        menu(ViewIds.map_menu_export);
        // not yet signed in: the sign-in runs first, then the cloud export dialog opens
        dialog("export_selection_dialog").getView().findViewById(ViewIds.exportToBox).performClick();
        // Waits for the cloud dialog, because the sign-in step comes first.
        waitFor(() -> map.getSupportFragmentManager().findFragmentByTag("export_cloud_dialog") != null);
        DialogFragment d = dialog("export_cloud_dialog");
        ((EditText) d.getView().findViewById(ViewIds.exportName)).setText("shared");
        ((RadioButton) d.getView().findViewById(ViewIds.radioDEX)).setChecked(true);
        d.getView().findViewById(ViewIds.exportCommit).performClick();
        final File box = localcloud.LocalCloud.root(app, "box");
        // Searches the box folder recursively for any .dem file.
        waitFor(() -> org.apache.commons.io.FileUtils.listFiles(box, new String[]{"dem"}, true).size() > 0);
        assertTrue(read(org.apache.commons.io.FileUtils.listFiles(box, new String[]{"dem"}, true).iterator().next()).contains("Cloud"));
    }

    @Test
    public void exportWithoutStoragePermissionIsRefused() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        menu(ViewIds.map_menu_export);
        // With the permission denied, the selection dialog never appears.
        assertNull(map.getSupportFragmentManager().findFragmentByTag("export_selection_dialog"));
    }

    @Test
    public void helpPage() {
        menu(ViewIds.map_menu_help);
        DialogFragment d = dialog("help_dialog");
        // The help dialog's WebView must have loaded the bundled tutorial page.
        assertEquals("file:///android_asset/tut/mindMapHelp.html",
                shadowOf((android.webkit.WebView) d.getView().findViewById(ViewIds.helpHtml)).getLastLoadedUrl());
    }

    @Test
    public void upgradeInLiteVersion() {
        ApplicationData.liteVersion = true;
        menu(ViewIds.map_menu_upgrade);
        // Finding the dialog by tag is the whole check; dialog() fails if it is absent.
        dialog("fragment_upgrade_dialog");
    }

    @Test
    public void exitToProjectManager() throws Exception {
        node("Saved");
        // Leaving for the project manager saves the map first, writes a thumbnail beside it and
        // finishes this activity.
        button(ViewIds.map_menu_projecthome);
        waitFor(() -> shadowOf(map).peekNextStartedActivity() != null);
        Intent next = shadowOf(map).getNextStartedActivity();
        assertEquals(MyProjectManagerActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(map.isFinishing());
        assertTrue(read(file).contains("Saved"));
        assertTrue(new File(file.getPath() + "_thumb.png").exists());
    }
}
