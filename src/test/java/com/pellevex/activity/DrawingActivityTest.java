/*
 * Exercises the diagram editor end to end under Robolectric: drawing and selecting by gesture,
 * menus, dialogs, zoom and pan, drag and drop, the icon library, images, styling, saving and
 * exporting, links, and leaving the editor. Each test opens a fresh DrawingActivity on test.de and
 * drives it through the shared EditorDriver helpers, clicks and menu picks. Many steps idle the
 * main looper so that posted work finishes before the asserts. Static editor state is saved before
 * each test and put back afterwards, so tests that change preferences or the lite flag do not leak
 * into later ones.
 */
package com.pellevex.activity;

import static com.pellevex.activity.EditorDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.SwitchCompat;
import android.view.DragEvent;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;

import app.connector.PolygonShape;
import app.drawable.MenuIds;
import app.drawable.ViewIds;
import app.shape2.Point2D;
import app.shape2.Shape;
import com.pellevex.data.AppSettings;
import com.pellevex.data.ApplicationData;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The diagram editor's jobs, each through the real DrawingActivity, its canvas, menus and dialogs. */
@RunWith(RobolectricTestRunner.class)
public class DrawingActivityTest {
    DrawingActivity a;
    File doc;

    /**
     * Holds the value of each public static non-final AppSettings field as it was before the test,
     * keyed by the reflected field.
     */
    final java.util.Map<java.lang.reflect.Field, Object> settings = new java.util.HashMap<>();

    @Before
    public void open() throws Exception {
        // the editor's settings are static: keep them to put back after the test
        for (java.lang.reflect.Field f : AppSettings.class.getFields())
            if (java.lang.reflect.Modifier.isStatic(f.getModifiers()) && !java.lang.reflect.Modifier.isFinal(f.getModifiers()))
                settings.put(f, f.get(null));
        // Every test edits the same file in the app's files directory, and some tests compare its
        // length before and after saving.
        doc = new File(RuntimeEnvironment.getApplication().getFilesDir(), "test.de");
        a = EditorDriver.open(doc);
    }

    @After
    public void close() throws Exception {
        // liteVersion lives on ApplicationData, not AppSettings, so it is not in the saved map and
        // is reset here by hand.
        ApplicationData.liteVersion = false;
        for (java.util.Map.Entry<java.lang.reflect.Field, Object> e : settings.entrySet())
            e.getKey().set(null, e.getValue());
        // Null when open failed before the activity was assigned.
        if (a != null) a.canvasView.shutdownScheduler();
    }

    void touch(int action, float x, float y) {
        EditorDriver.touch(a.canvasView, action, x, y);
    }

    void stroke(float... xy) {
        EditorDriver.stroke(a.canvasView, xy);
    }

    Shape drawBox() {
        return drawBox(0);
    }

    /**
     * dy moves the whole box down the screen, so drawBox(250) draws from y 300 to 450, clear of a
     * box drawn at 0.
     */
    Shape drawBox(float dy) {
        int before = a.drawSettings.getDrawables().size();
        stroke(50, 50 + dy, 250, 50 + dy, 250, 200 + dy, 50, 200 + dy, 50, 52 + dy);
        assertEquals(before + 1, a.drawSettings.getDrawables().size());
        // The newest shape is taken from the end of the drawables list, and the assert just above
        // proves exactly one was added.
        return a.drawSettings.getDrawables().get(a.drawSettings.getDrawables().size() - 1);
    }

    void click(int id) {
        View v = a.findViewById(id);
        assertNotNull(v);
        v.performClick();
        // Idling the main looper runs whatever the click posted, such as dialog commits or canvas
        // updates, before the caller asserts.
        ShadowLooper.idleMainLooper();
    }

    /** Opens the "more" popup, then picks the item as the popup's listener gets it. */
    void menu(int id) {
        // The popup is opened through its button first. The item is then taken from a fresh
        // MenuBuilder inflated from the same menu resource and fed to the same listener chain the
        // popup uses, since the shown popup's items are not reached directly.
        click(ViewIds.draw_menu_more_options);
        MenuBuilder m = new MenuBuilder(a);
        new MenuInflater(a).inflate(MenuIds.draw_menu_more, m);
        new DrawMenuItemListener(new DrawMoreMenuListener(a)).onMenuItemClick(m.findItem(id));
        ShadowLooper.idleMainLooper();
    }

    <T extends Fragment> T dialog(String tag) {
        // DialogFragment.show commits its transaction later, so pending transactions are run
        // before looking the fragment up by tag; the tag doubles as the failure message.
        a.getSupportFragmentManager().executePendingTransactions();
        @SuppressWarnings("unchecked") T f = (T) a.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag, f);
        return f;
    }

    void select(Shape s) {
        a.canvasView.getControlManager().selectShape(s, s.getCenter(), true);
    }

    @Test
    public void drawsShapeByGesture() {
        Shape box = drawBox();
        assertTrue(box.contains(a.drawSettings.toDocument(150, 125)));
    }

    @Test
    public void doubleTapEditsText() throws Exception {
        // Double tap needs the controller's loaded data, which arrives in the background.
        waitFor(() -> ApplicationData.controller.loaded);
        touch(MotionEvent.ACTION_DOWN, 200, 700);
        touch(MotionEvent.ACTION_UP, 200, 700);
        // The second tap lands two pixels from the first, close enough to count as a double tap on
        // the same spot.
        touch(MotionEvent.ACTION_DOWN, 202, 701);
        touch(MotionEvent.ACTION_UP, 202, 701);
        DialogFragment d = dialog("edittext_dialog");
        ((EditText) d.getDialog().findViewById(ViewIds.editLabel)).setText("Hello");
        d.getDialog().findViewById(ViewIds.saveLabel).performClick();
        ShadowLooper.idleMainLooper();
        boolean found = false;
        // Any shape with the label passes, because the test does not fix which shape the double
        // tap created or edited.
        for (Shape s : a.drawSettings.getDrawables()) found |= "Hello".equals(s.getLabel());
        assertTrue(found);
    }

    @Test
    public void switchesDrawAndSelectMode() {
        click(ViewIds.draw_menu_selection);
        assertEquals(app.canvas.ui.Mode.EDIT, a.drawSettings.drawMode);
        // The copy button appears only in select mode, so it shows the toolbar changed as well as
        // the mode flag.
        assertTrue(a.copyButton.isShown());
        click(ViewIds.draw_menu_selection);
        assertEquals(app.canvas.ui.Mode.DRAW, a.drawSettings.drawMode);
    }

    @Test
    public void copiesAndPastes() {
        drawBox();
        click(ViewIds.draw_menu_selection);
        // The same lasso as in the gesture test, around the whole box, so copy and paste act on
        // exactly one shape.
        stroke(20, 20, 290, 20, 290, 240, 20, 240, 20, 25);
        assertEquals(1, a.canvasView.getControlManager().getSelectedShapes().size());
        click(ViewIds.draw_menu_clipboard_copy);
        click(ViewIds.draw_menu_clipboard_paste);
        assertEquals(2, a.drawSettings.getDrawables().size());
    }

    @Test
    public void deletesSelection() {
        select(drawBox());
        click(ViewIds.draw_menu_delete);
        assertEquals(0, a.drawSettings.getDrawables().size());
    }

    @Test
    public void undoesAndRedoes() {
        drawBox();
        click(ViewIds.draw_menu_undo);
        assertEquals(0, a.drawSettings.getDrawables().size());
        click(ViewIds.draw_menu_redo);
        assertEquals(1, a.drawSettings.getDrawables().size());
    }

    @Test
    public void locksAndUnlocks() {
        click(ViewIds.draw_menu_lock);
        // Locking sets the modified flag and hides undo; a box stroke while locked adds nothing,
        // and unlocking clears the flag again.
        assertTrue(a.drawSettings.modified);
        assertFalse(a.findViewById(ViewIds.draw_menu_undo).isShown());
        stroke(50, 50, 250, 50, 250, 200, 50, 200, 50, 52);
        assertEquals(0, a.drawSettings.getDrawables().size());
        click(ViewIds.draw_menu_lock);
        assertFalse(a.drawSettings.modified);
    }

    @Test
    public void zoomsBySliderAndPinch() {
        SeekBar slider = a.findViewById(ViewIds.pan_zoom_slider);
        slider.setProgress(60);
        // Calling setProgress alone does not signal a user drag, so the start, change (fromUser
        // true) and stop callbacks are called directly as a real drag would call them.
        SeekBar.OnSeekBarChangeListener l = shadowOf(slider).getOnSeekBarChangeListener();
        l.onStartTrackingTouch(slider);
        l.onProgressChanged(slider, 60, true);
        l.onStopTrackingTouch(slider);
        // The slider maps progress 0..100 onto zoom 0.25..4.0, so 60 gives 0.25 + 0.6 * 3.75 =
        // 2.5.
        assertEquals(0.25f + 0.6f * 3.75f, a.drawSettings.zoom, 0.01f);
        float before = a.drawSettings.zoom;
        pinch(300, 500);
        assertNotEquals(before, a.drawSettings.zoom, 0.001f);
        // The slider follows the pinch through the inverse mapping, truncated: a zoom of 2.5 would
        // put it back at 60.
        assertEquals((int) ((a.drawSettings.zoom - 0.25f) / 3.75f * 100), slider.getProgress());
    }

    void pinch(float from, float to) {
        // Two pointers with ids 0 and 1 sit on a horizontal line around x 400, at y 400.
        MotionEvent.PointerProperties[] pp = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        pp[1].id = 1;
        // Spreads of 300, 400 and 500 put the pointers at 250/550, then 200/600, then 150/650, so
        // the fingers move apart.
        float[] steps = {from, (from + to) / 2, to};
        for (int i = 0; i < steps.length; i++) {
            MotionEvent.PointerCoords c0 = new MotionEvent.PointerCoords(), c1 = new MotionEvent.PointerCoords();
            c0.x = 400 - steps[i] / 2; c0.y = 400; c1.x = 400 + steps[i] / 2; c1.y = 400;
            // The first step puts the second finger down, with its pointer index 1 shifted into
            // the action; the later steps are moves.
            int action = i == 0 ? MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT) : MotionEvent.ACTION_MOVE;
            // A real pinch starts with the first finger alone, so a single-pointer down at that
            // finger's spot comes before the two-pointer event.
            if (i == 0) touch(MotionEvent.ACTION_DOWN, c0.x, c0.y);
            // Each event advances the driver's shared clock by 20 ms, keeping these events in time
            // order with the single-pointer ones sent through touch.
            long time = EditorDriver.time += 20;
            MotionEvent e = MotionEvent.obtain(1000, time, action, 2, pp, new MotionEvent.PointerCoords[]{c0, c1}, 0, 0, 1, 1, 0, 0, 0, 0);
            a.canvasView.dispatchTouchEvent(e);
        }
        // The gesture ends with the first finger lifting at its last spot, 400 - 250 = 150.
        touch(MotionEvent.ACTION_UP, 400 - to / 2, 400);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void pansByTrackpad() {
        View pad = a.findViewById(ViewIds.pan_zoom_trackpad);
        float x = a.drawSettings.panX;
        // The finger goes down at (40,40), makes a zero move, then slides 20 px right before
        // lifting, so panX must change.
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 40, 40, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 40, 40, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 60, 40, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 40, MotionEvent.ACTION_UP, 60, 40, 0));
        assertNotEquals(x, a.drawSettings.panX, 0.001f);
    }

    /** A drop event as the framework builds it (DragEvent has no public factory). */
    static DragEvent drop(String label, String text, float x, float y) throws Exception {
        // The clip carries one plain-text item, whose text is the shape id or icon text the canvas
        // reads on drop.
        ClipData clip = new ClipData(label, new String[]{ClipDescription.MIMETYPE_TEXT_PLAIN}, new ClipData.Item(text));
        Method best = null;
        for (Method m : DragEvent.class.getDeclaredMethods())
            if (m.getName().equals("obtain") && (best == null || m.getParameterTypes().length > best.getParameterTypes().length)) best = m;
        Class<?>[] types = best.getParameterTypes();
        Object[] args = new Object[types.length];
        int floats = 0;
        for (int i = 0; i < types.length; i++) {
            // The action goes in only when the first parameter is an int; any other int becomes 0.
            if (types[i] == int.class) args[i] = i == 0 ? DragEvent.ACTION_DROP : 0;
            else if (types[i] == float.class) args[i] = floats == 0 ? x : floats == 1 ? y : 0f;
            else if (types[i] == boolean.class) args[i] = false;
            else if (types[i] == ClipData.class) args[i] = clip;
            else if (types[i] == ClipDescription.class) args[i] = clip.getDescription();
            if (types[i] == float.class) floats++;
        }
        // obtain is not public, so it must be made accessible before it is invoked.
        best.setAccessible(true);
        return (DragEvent) best.invoke(null, args);
    }

    @Test
    public void dragsShapeAndIconInAndReplaces() throws Exception {
        waitFor(() -> ApplicationData.controller.loaded);
        // The first shape id of the first category is read only once the controller has loaded,
        // hence the wait above.
        String id = ApplicationData.controller.categoryShapeIds.get(0).get(0);
        a.canvasView.dispatchDragEvent(drop("shape", id, 60, 60));
        assertEquals(1, a.drawSettings.getDrawables().size());
        // An icon drop is a second kind of drop payload, told apart from a shape by the clip
        // label, and adds a second drawable.
        a.canvasView.dispatchDragEvent(drop("icon", "64,fa-star", 60, 300));
        assertEquals(2, a.drawSettings.getDrawables().size());
        // dropping on a small shape replaces it by the dropped one
        Shape target = a.drawSettings.getDrawables().get(0);
        // The drop point is the target's centre mapped back to screen coordinates.
        Point2D at = a.drawSettings.toScreen(target.getCenter().x, target.getCenter().y);
        // The drag overlay is moved to the drop point first, as a real drag would move it before
        // the drop arrives.
        a.dragOverlay.onTouchMove(at.x, at.y);
        a.canvasView.dispatchDragEvent(drop("shape", id, at.x, at.y));
        // The count stays at 2 because the new shape takes the old one's place instead of being
        // added.
        assertEquals(2, a.drawSettings.getDrawables().size());
        assertFalse(a.drawSettings.getDrawables().contains(target));
    }

    @Test
    public void tapsIconInLibrary() {
        click(ViewIds.draw_menu_shape_library);
        click(ViewIds.shape_library_fontawesome);
        a.getSupportFragmentManager().executePendingTransactions();
        android.support.v7.widget.RecyclerView grid = a.findViewById(ViewIds.icon_search_grid);
        // The grid is measured and laid out at 300 by 600 by hand so that the RecyclerView binds
        // its first rows; before a layout pass there is no view holder for position 0.
        grid.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 300, 600);
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(ViewIds.fa_text).performClick();
        assertEquals(1, a.drawSettings.getDrawables().size());
        assertTrue(a.drawSettings.getDrawables().get(0).getLabel().startsWith(".fa"));
    }

    @Test
    public void insertsGalleryImage() throws Exception {
        Bitmap bmp = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.parse("content://media/external/images/1");
        // A 40 by 30 PNG is served from this content uri, so the editor reads real image bytes
        // when it opens the uri.
        shadowOf(a.getContentResolver()).registerInputStream(uri, new java.io.ByteArrayInputStream(png.toByteArray()));
        // The picker's result is delivered straight to onActivityResult with the request code and
        // uri, skipping the gallery app.
        a.onActivityResult(100, DrawingActivity.RESULT_OK, new Intent().setData(uri));
        assertEquals(1, a.drawSettings.getImages().size());
    }

    @Test
    public void stylesSelection() {
        Shape box = drawBox();
        select(box);
        // Robolectric's TabHost looks its TabWidget up in the activity's window, not in the overlay
        android.widget.TabWidget tabWidget = new android.widget.TabWidget(a);
        tabWidget.setId(android.R.id.tabs);
        a.addMenuView(tabWidget);
        click(ViewIds.draw_menu_palette);
        assertNotNull(a.canvasView.menuView);
        android.widget.TabHost tabs = a.canvasView.menuView.findViewById(ViewIds.tabHost);
        tabs.setCurrentTabByTag("Stroke");
        SeekBar size = a.canvasView.menuView.findViewById(ViewIds.fontSizeSeekBar);
        // One seek bar serves both tabs, and the current tab decides what it sets: on Stroke,
        // progress 7 gives a stroke width of 7.
        size.setProgress(7);
        // The new value is applied when the drag stops, so only onStopTrackingTouch is called.
        shadowOf(size).getOnSeekBarChangeListener().onStopTrackingTouch(size);
        assertEquals(7f, box.getStrokeWidth(), 0.01f);
        tabs.setCurrentTabByTag("Font");
        size.setProgress(4);
        shadowOf(size).getOnSeekBarChangeListener().onStopTrackingTouch(size);
        // On the Font tab, progress 4 must give font size 20.
        assertEquals(20, box.getFont().size);
        click(ViewIds.draw_menu_palette);
        // A second palette click closes the menu view and sets the field back to null.
        assertEquals(null, a.canvasView.menuView);
    }

    @Test
    public void themeAndGridOptions() {
        menu(ViewIds.draw_menu_style_options);
        DialogFragment d = dialog("option_dialog");
        d.getDialog().findViewById(ViewIds.radioHideGrid).performClick();
        d.getDialog().findViewById(ViewIds.optionCommit).performClick();
        ShadowLooper.idleMainLooper();
        // drawSettings.visible follows the grid choice once the dialog is committed and the looper
        // has run.
        assertFalse(a.drawSettings.visible);
        // the grid can be shown again
        menu(ViewIds.draw_menu_style_options);
        d = dialog("option_dialog");
        d.getDialog().findViewById(ViewIds.radioShowGrid).performClick();
        d.getDialog().findViewById(ViewIds.optionCommit).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(a.drawSettings.visible);
    }

    /** Three short lines, one under the other, away from any shape; true if a text box came of them. */
    boolean textBoxFromThreeLines(float y) {
        int before = a.drawSettings.getDrawables().size();
        for (int i = 0; i < 3; i++)
            stroke(300, y + i * 40, 500, y + i * 40);
        ArrayList<Shape> now = a.drawSettings.getDrawables();
        // True only when exactly one shape was added and it carries the label ".ipsum.".
        return now.size() == before + 1 && ".ipsum.".equals(now.get(now.size() - 1).getLabel());
    }

    @Test
    public void preferences() {
        // With the default settings three short lines make a text box.
        assertTrue(textBoxFromThreeLines(700));
        menu(ViewIds.draw_menu_preferences);
        DialogFragment d = dialog("preference_dialog");
        ((SwitchCompat) d.getDialog().findViewById(ViewIds.preferenceBackToHome)).setChecked(true);
        ((SwitchCompat) d.getDialog().findViewById(ViewIds.preferenceBottomMenuToRight)).setChecked(!AppSettings.bottomMenuRight);
        ((SwitchCompat) d.getDialog().findViewById(ViewIds.preferenceStandardSizeSwitch)).setChecked(false);
        ((EditText) d.getDialog().findViewById(ViewIds.preferenceFontSize)).setText("30");
        // The expected value is taken before commit, since reading the negation afterwards would
        // flip with the saved setting.
        boolean right = !AppSettings.bottomMenuRight;
        d.getDialog().findViewById(ViewIds.buttonCommit).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(AppSettings.backMapHome);
        assertEquals(right, AppSettings.bottomMenuRight);
        // The font size typed as text is read back as the pending size.
        assertEquals(30, AppSettings.pendingFontSize);
        // the trackpad switch (off) hides the bottom menu; it was rebuilt and is wired again
        assertFalse(a.panZoomMenu.isShown());
        // Two clicks of the selection button check that the rebuilt menu still switches modes and
        // then return to draw mode for the last check.
        click(ViewIds.draw_menu_selection);
        assertEquals(app.canvas.ui.Mode.EDIT, a.drawSettings.drawMode);
        click(ViewIds.draw_menu_selection);
        // with standard size off, three short lines are no text box
        assertFalse(textBoxFromThreeLines(1000));
    }

    @Test
    public void savesSaveAsAndAutosaves() throws Exception {
        drawBox();
        long before = doc.length();
        menu(ViewIds.draw_menu_save);
        // A normal save writes the new box into test.de, so the file grows.
        assertTrue(doc.length() > before);
        // A read-only document is not saved in place, so the same menu item now opens the save-as
        // dialog.
        a.drawSettings.readOnly = true;
        menu(ViewIds.draw_menu_save);
        DialogFragment d = dialog("save_as_dialog");
        ((EditText) d.getDialog().findViewById(ViewIds.fileNameSaveText)).setText("copy");
        d.getDialog().findViewById(ViewIds.fileSaveOk).performClick();
        ShadowLooper.idleMainLooper();
        // The name typed is saved with the .de extension next to the original document.
        assertTrue(new File(doc.getParentFile(), "copy.de").exists());
        drawBox(250);
        // The current document's file is read from the application, because after save-as it need
        // not be test.de.
        File current = ((ApplicationData) a.getApplication()).getCurrentDocument().file;
        long size = current.length();
        // The autosave task is run directly on this thread, not on its schedule, so its write is
        // done before the check.
        new AutoSaveTask(a.canvasView).run();
        assertTrue(current.length() > size);
    }

    @Test
    public void opensExportChoice() {
        // With the storage permission granted, the export item must show the choice dialog.
        shadowOf(a.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        menu(ViewIds.draw_menu_export);
        assertNotNull(dialog("export_selection_dialog"));
    }

    @Test
    public void inspectsLinksAndOpensLinkedDrawing() throws Exception {
        File other = new File(doc.getParentFile(), "other.de");
        // An empty other.de is created so that the second link has a file to open.
        new FileOutputStream(other).close();
        PolygonShape box = new PolygonShape(new Point2D(150, 100), 200, 100);
        // The name holds two link entries, a web address and the file other.de, each paired with a
        // title.
        box.setName(".url.https://example.org,Web.url. .url.other.de,Other.url.");
        a.shapeRecorder.addShape(box);
        // the renderer lays the text out when it draws a frame; no GL frame runs here
        box.setLayout(box.createLayout(new app.render.font.FontAtlas()));
        select(box);
        // a "Z" stroke opens the inspector for the selected shape
        stroke(60, 300, 240, 300, 60, 450, 240, 450);
        assertTrue(a.canvasView.inspectDialog.isShowing());
        ListView list = a.canvasView.inspectDialog.findViewById(ViewIds.inspectUrlList);
        assertEquals(2, list.getAdapter().getCount());
        list.getAdapter().getView(0, null, list).findViewById(ViewIds.urlLinkButton).performClick();
        Intent web = shadowOf(a).getNextStartedActivity();
        // The web link is opened through a chooser, and the wrapped intent carries the address.
        assertEquals(Intent.ACTION_CHOOSER, web.getAction());
        assertEquals(Uri.parse("https://example.org"), ((Intent) web.getParcelableExtra(Intent.EXTRA_INTENT)).getData());
        list.getAdapter().getView(1, null, list).findViewById(ViewIds.urlLinkButton).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(DrawingActivity.class.getName(), next.getComponent().getClassName());
        // The file link starts a new DrawingActivity and makes other.de the application's current
        // document.
        assertEquals(other, ((ApplicationData) a.getApplication()).getCurrentDocument().file);
    }

    @Test
    public void showsHelp() {
        menu(ViewIds.draw_menu_help);
        assertNotNull(dialog("help_dialog"));
    }

    @Test
    public void upgradeOnlyInLite() {
        // The flag is reset in close.
        ApplicationData.liteVersion = true;
        menu(ViewIds.draw_menu_upgrade);
        assertNotNull(dialog("fragment_upgrade_dialog"));
    }

    @Test
    public void exitsToProjectManagerSavingThumbnail() throws Exception {
        drawBox();
        long before = doc.length();
        a.exitToHome();
        // Leaving the editor finishes the activity after work that runs in the background, hence
        // the wait.
        waitFor(() -> a.isFinishing());
        assertEquals(MyProjectManagerActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(doc.length() > before);
        // The thumbnail is written beside the document under its full path plus "_thumb.png".
        assertTrue(new File(doc.getPath() + "_thumb.png").exists());
    }

    @Test
    public void preferenceFontSizeIsCappedAt50() {
        menu(ViewIds.draw_menu_preferences);
        DialogFragment d = dialog("preference_dialog");
        ((EditText) d.getDialog().findViewById(ViewIds.preferenceFontSize)).setText("80");
        d.getDialog().findViewById(ViewIds.buttonCommit).performClick();
        assertEquals(50, AppSettings.pendingFontSize);
    }

    @Test
    public void backGoesHomeOnlyWhenSet() throws Exception {
        // With backMapHome left at its saved value, back finishes the editor and starts nothing.
        a.onBackPressed();
        assertTrue(a.isFinishing());
        assertEquals(null, shadowOf(a).getNextStartedActivity());
        // A second editor is built so that the changed setting is tested on an activity that has
        // not already finished.
        DrawingActivity b = Robolectric.buildActivity(DrawingActivity.class).setup().get();
        AppSettings.backMapHome = true;
        b.onBackPressed();
        final DrawingActivity bb = b;
        waitFor(() -> bb.isFinishing());
        assertEquals(MyProjectManagerActivity.class.getName(), shadowOf(b).getNextStartedActivity().getComponent().getClassName());
        // close only shuts down the first activity's scheduler, so this one is stopped here.
        b.canvasView.shutdownScheduler();
    }

    @Test
    public void inspectWithoutSelectionWarns() {
        // Showing the inspector with nothing selected must dismiss it again and warn by toast.
        a.canvasView.inspectDialog.show();
        ShadowLooper.idleMainLooper();
        assertEquals("Please select a shape first!", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertFalse(a.canvasView.inspectDialog.isShowing());
    }
}
