/*
 * Drives the diagram editor's export flow end to end under Robolectric and checks what each output
 * format contains. Setup opens plan.de through EditorDriver and waits for the controller to load.
 * It then adds a filled box, a circle, a copy of the text template, an icon-font shape and an
 * elbow connector from the box to the circle. Each test calls export, which clicks through the
 * export menu, the selection dialog and the export dialog, waits for the background work and
 * returns the written file. The tests parse or decode that file and compare it with geometry
 * recomputed from the same shapes.
 */
package com.pellevex.activity;

import static com.pellevex.activity.EditorDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ProgressDialog;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.support.v7.view.menu.MenuBuilder;
import android.view.MenuInflater;
import android.widget.EditText;
import android.widget.RadioButton;

import app.connector.ConnectorBuilder;
import app.connector.ElbowConnector;
import app.connector.PolygonShape;
import app.connector.SmartCircle;
import app.drawable.MenuIds;
import app.drawable.ViewIds;
import app.export.pdf.PdfPages;
import app.files.core.DiagramStore;
import app.files.core.FileTypeConfig;
import app.font.FontSpec;
import app.shape2.Point2D;
import app.boundary.ShapeGeometry;
import app.shape2.Shape;
import app.texture.cache.TextureCache;
import app.texture.cache.TextureManager;
import app.theme.ThemeColor;
import com.pellevex.data.ApplicationData;
import com.pellevex.data.DrawDocument;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/** The diagram editor's exports (SVG, PDF, PNG, .de copy), each through its export menu and dialog. */
@RunWith(RobolectricTestRunner.class)
public class DrawingExportTest {
    /**
     * The editor under test, shared by every helper; close shuts down its canvas scheduler.
     */
    DrawingActivity a;
    ApplicationData app;
    /**
     * Kept as fields so the SVG test can find each shape's group by hash code and check its
     * positions.
     */
    PolygonShape box, icon;
    SmartCircle round;
    Shape text;

    @Before
    public void open() throws Exception {
        // The Robolectric application is the app's ApplicationData, which supplies the files
        // directory, permissions and the document store.
        app = (ApplicationData) RuntimeEnvironment.getApplication();
        a = EditorDriver.open(new File(app.getFilesDir(), "plan.de"));
        // Shapes are only added once the controller has loaded, because the text shape is copied
        // from controller.shapesById.
        waitFor(() -> ApplicationData.controller.loaded);

        // several shape kinds, a connector between two of them, a text and an icon
        box = new PolygonShape(new Point2D(100, 100), 120, 60);
        box.setName("Start");
        // In the SVG the polygon's fill is expected as rgb(51,102,204) and its stroke as
        // rgb(170,34,0), so the colour given to setStrokeColor shows up as the fill and the
        // setPaint colour as the stroke.
        box.setStrokeColor(ThemeColor.fromHex("#3366CC"));
        box.setPaint(ThemeColor.fromHex("#AA2200"));
        round = new SmartCircle(new Point2D(400, 100));
        round.setName("End");
        // A copy of the template's decoration, so this test moves and renames its own text shape;
        // the SVG test expects the label "Note" at 300,320.
        text = ApplicationData.controller.shapesById.get("template_text").decoration.copy();
        text.move(250, 300);
        text.setName("Note");
        icon = new PolygonShape(Point2D.of(100, 300), 60, 60);
        icon.setClosed(true);
        // The dotted name together with a font makes the export draw this shape as a single glyph
        // of the embedded icon font, which the SVG test checks.
        icon.setName(".fa-star.");
        icon.setFont(new FontSpec());
        icon.getFont().size = 30;
        // Added through shapeRecorder so they enter the item list the exports read; the .de round
        // trip compares shapes in this order, index by index.
        for (Shape s : new Shape[]{box, round, text, icon}) a.shapeRecorder.addShape(s);
        ArrayList<Point2D> pts = new ArrayList<>();
        pts.add(new Point2D(100, 100));
        pts.add(new Point2D(400, 100));
        // The connector runs from box to round through both centres; the SVG test expects its path
        // as "M 100.0,100.0 400.0,100.0", and the .de test reads it back to check its end shapes.
        ElbowConnector link = ConnectorBuilder.connectPoints(box, round, pts, false, 1);
        link.setName("next");
        a.shapeRecorder.addShape(link);
    }

    @After
    public void close() {
        // a stays null if open failed before assignment. Stopping the canvas scheduler keeps its
        // work from outliving the test.
        if (a != null) a.canvasView.shutdownScheduler();
    }

    /** Export menu, "to e-mail / files", then the export dialog with the name and format. */
    File export(String name, int radio) throws Exception {
        // Without the write permission the export menu does not open its selection dialog, as
        // exportWithoutStoragePermissionIsRefused in the mapping tests shows.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Cleared so the returned attachment can only come from this export; a value left by an
        // earlier call cannot let the test pass.
        a.canvasView.exportData = null;
        // The overflow menu is inflated by hand because no popup is shown, but the click still
        // goes through the same listener chain as a real tap.
        MenuBuilder m = new MenuBuilder(a);
        new MenuInflater(a).inflate(MenuIds.draw_menu_more, m);
        new DrawMenuItemListener(new DrawMoreMenuListener(a)).onMenuItemClick(m.findItem(ViewIds.draw_menu_export));
        // Runs the posted work so the selection dialog's fragment is committed before it is looked
        // up.
        ShadowLooper.idleMainLooper();
        dialog("export_selection_dialog").getView().findViewById(ViewIds.exportToEmail).performClick();
        DialogFragment d = dialog("export_dialog");
        ((EditText) d.getView().findViewById(ViewIds.exportName)).setText(name);
        ((RadioButton) d.getView().findViewById(radio)).setChecked(true);
        d.getView().findViewById(ViewIds.exportCommit).performClick();
        // Only PNG rendering runs on the GL thread. Every other format is waited for through its
        // progress dialog.
        if (radio == ViewIds.radioPNG) {
            // the PNG is rendered on the GL thread: an event queued after it runs once it is done
            CountDownLatch done = new CountDownLatch(1);
            a.canvasView.queueEvent(done::countDown);
            assertTrue(done.await(20, TimeUnit.SECONDS));
        } else {
            // the others run in a BackgroundTask whose progress dialog closes when it is done
            waitFor(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog && !ShadowDialog.getLatestDialog().isShowing());
        }
        // The attachment is the file this export wrote; the tests compare its path and contents.
        return a.canvasView.exportData.attachment;
    }

    /**
     * Compares colours by name and allows null, since a shape may have no stroke or fill colour.
     */
    static String name(ThemeColor c) {
        return c == null ? null : c.name;
    }

    DialogFragment dialog(String tag) {
        // Without executing pending transactions, a dialog shown by a commit would not yet be
        // findable by its tag.
        a.getSupportFragmentManager().executePendingTransactions();
        DialogFragment f = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag);
        // The tag is the failure message, so a missing dialog names itself.
        assertNotNull(tag, f);
        return f;
    }

    @Test
    public void svgHoldsShapesWithPositionsLabelsAndColours() throws Exception {
        File svg = export("plan", ViewIds.radioSVG);
        // SVG files are written under the public Downloads directory, in a subfolder, with the
        // typed name plus .svg.
        assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "flowsketch/plan.svg"), svg);
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(svg);
        Element root = doc.getDocumentElement();
        assertEquals("svg", root.getTagName());
        // the page is the diagram's bounds plus 10 on each side (and the 50 high logo strip of the lite build)
        Shape bounds = ShapeGeometry.boundsWithGroups(a.drawSettings.getAllItems());
        int w = (int) bounds.getWidth() + 20, h = (int) bounds.getHeight() + 20;
        assertEquals((float) ((int) bounds.getCenter().x - w / 2) + " " + (float) ((int) bounds.getCenter().y - h / 2) + " "
                + (float) w + " " + (float) (h + (ApplicationData.liteVersion ? 50 : 0)), root.getAttribute("viewBox"));
        // each shape is a group holding its outline and its label, in the shape's colours
        Element g = group(doc, box);
        Element outline = (Element) g.getElementsByTagName("polygon").item(0);
        // 120 by 60 around (100,100) gives the four corners, starting top-left and running
        // clockwise.
        assertEquals("40.0,70.0 160.0,70.0 160.0,130.0 40.0,130.0", outline.getAttribute("points").trim());
        assertEquals("rgb(51,102,204)", outline.getAttribute("fill"));
        assertEquals("rgb(170,34,0)", outline.getAttribute("stroke"));
        assertText(g, "Start", "100.0", "100.0");
        g = group(doc, round);
        Element ellipse = (Element) g.getElementsByTagName("ellipse").item(0);
        assertEquals("400.0", ellipse.getAttribute("cx"));
        assertEquals("100.0", ellipse.getAttribute("cy"));
        assertText(g, "End", "400.0", "100.0");
        // The note is searched from the root, not from a group, so only its text element, position
        // and colour are checked.
        assertText(root, "Note", "300.0", "320.0");
        // the connector's line from shape to shape
        Element line = (Element) doc.getElementsByTagName("path").item(0);
        assertEquals("M 100.0,100.0 400.0,100.0", line.getAttribute("d").trim());
        // the icon is a glyph of the embedded icon font
        Element glyph = (Element) group(doc, icon).getElementsByTagName("text").item(0);
        assertEquals("fontawesome", glyph.getAttribute("font-family"));
        assertEquals(1, glyph.getTextContent().length());
        // The style element embeds the icon font as a base64 WOFF data URL; only the start of that
        // URL is checked.
        assertTrue(doc.getElementsByTagName("style").item(0).getTextContent().contains("url(\"data:font/woff;charset=utf-8;base64,d09G"));
    }

    /**
     * Groups are matched by an id of "s" followed by the shape's hashCode, scanning every g
     * element. The error names the shape's label when no group matches.
     */
    static Element group(Document doc, Shape s) {
        NodeList gs = doc.getElementsByTagName("g");
        for (int i = 0; i < gs.getLength(); i++)
            if (((Element) gs.item(i)).getAttribute("id").equals("s" + s.hashCode())) return (Element) gs.item(i);
        throw new AssertionError("no group for " + s.getLabel());
    }

    /**
     * Finds the first text element below in whose content equals content exactly. It then requires
     * that position and a black fill, so every checked label must be drawn in black.
     */
    static void assertText(Element in, String content, String x, String y) {
        NodeList ts = in.getElementsByTagName("text");
        for (int i = 0; i < ts.getLength(); i++) {
            Element t = (Element) ts.item(i);
            if (t.getTextContent().equals(content)) {
                assertEquals(x, t.getAttribute("x"));
                assertEquals(y, t.getAttribute("y"));
                assertEquals("rgb(0,0,0)", t.getAttribute("fill"));
                return;
            }
        }
        throw new AssertionError("no text " + content);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(shadows = PdfPages.class)
    public void pdfIsOnePageOfTheDiagramBounds() throws Exception {
        // PdfPages shadows the PDF writer and collects pages in a static list, so pages left by an
        // earlier test are cleared before the export.
        PdfPages.pages.clear();
        File pdf = export("plan", ViewIds.radioPDF);
        assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "pellevex/plan.pdf"), pdf);
        assertTrue(pdf.exists());
        // The whole diagram goes on exactly one page, whatever its size.
        assertEquals(1, PdfPages.pages.size());
        // the page is the diagram's bounds plus 10 on each side (and the 50 high logo strip of the lite build)
        Shape bounds = ShapeGeometry.boundsWithGroups(a.drawSettings.getAllItems());
        assertEquals((int) bounds.getWidth() + 20, PdfPages.pages.get(0).getPageWidth());
        assertEquals((int) bounds.getHeight() + 20 + (ApplicationData.liteVersion ? 50 : 0), PdfPages.pages.get(0).getPageHeight());
        // The page origin in document coordinates, computed the same way as the SVG viewBox
        // origin: truncated centre minus half the padded, truncated size.
        float left = (int) bounds.getCenter().x - ((int) bounds.getWidth() + 20) / 2;
        float top = (int) bounds.getCenter().y - ((int) bounds.getHeight() + 20) / 2;
        // the box's interior at its place on the page, the background beside it
        assertEquals(0xFF3366CC, PdfPages.bitmap.getPixel((int) (60 - left), (int) (120 - top)));
        assertEquals(ThemeColor.background.toArgb(), PdfPages.bitmap.getPixel((int) (20 - left), (int) (120 - top)));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pngWiderThanOneTileIsStitchedFromTiles() throws Exception {
        // A shape at x 1200 stretches the diagram past one tile's width; bounds are measured after
        // it is added so they match the export.
        PolygonShape far = new PolygonShape(new Point2D(1200, 100), 100, 60);
        far.setName("Far");
        a.shapeRecorder.addShape(far);
        Shape bounds = ShapeGeometry.boundsWithGroups(a.drawSettings.getAllItems());
        File png = export("wide", ViewIds.radioPNG);
        assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "pellevex/wide.png"), png);
        // wider than 768: rendered in equal tiles of an even width, side by side, then stitched
        int w = (int) (((int) bounds.getWidth() + 20) * a.canvasView.exportData.scale);
        int cols = (w + 767) / 768;
        assertEquals(2, cols);
        int tile = (w + cols - 1) / cols;
        tile += tile % 2;
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        // itemp1.png in the cache directory is the first rendered tile. inJustDecodeBounds reads
        // only its size, without allocating pixels.
        BitmapFactory.decodeFile(new File(app.getCacheDir(), "itemp1.png").getPath(), o);
        assertEquals(tile, o.outWidth);
        BitmapFactory.decodeFile(png.getPath(), o);
        assertEquals(cols * tile, o.outWidth);
        assertEquals((int) bounds.getHeight() + 20 + (ApplicationData.liteVersion ? 50 : 0), o.outHeight);
    }

    @Test
    public void deCopyInDownloadsLoadsBackEqual() throws Exception {
        // The .de copy goes to a subfolder of Downloads under the typed name.
        File de = export("copy", ViewIds.radioDEX);
        assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "diagramapp/copy.de"), de);
        // A fresh TextureManager and DiagramStore load the copy into a new drawing apart from the
        // editor, so the checks cover only what the file holds.
        TextureManager tm = new TextureManager();
        tm.setLibrary(app.getSyncManager());
        tm.setCache(new TextureCache(app));
        DiagramStore store = new DiagramStore(app, tm);
        FileTypeConfig cfg = new FileTypeConfig();
        cfg.file = de;
        cfg.label = de.getName();
        store.setDocument(cfg);
        DrawDocument back = app.createDrawing();
        store.setModel(back);
        assertTrue(store.load());
        // Compared index by index, so the file must keep the drawables' order as well as their
        // count.
        ArrayList<Shape> before = a.drawSettings.getDrawables(), after = back.getDrawables();
        assertEquals(before.size(), after.size());
        for (int i = 0; i < before.size(); i++) {
            assertEquals(before.get(i).getType(), after.get(i).getType());
            assertEquals(before.get(i).getLabel(), after.get(i).getLabel());
            assertEquals(before.get(i).getCenter().x, after.get(i).getCenter().x, 0.01f);
            assertEquals(before.get(i).getCenter().y, after.get(i).getCenter().y, 0.01f);
            assertEquals(name(before.get(i).getStrokeColor()), name(after.get(i).getStrokeColor()));
            assertEquals(name(before.get(i).getFillColor()), name(after.get(i).getFillColor()));
        }
        // The connector is the only entry in getTexts, so peek returns it; its end nodes must be
        // resolved back to the loaded shapes named Start and End.
        ElbowConnector link = back.getTexts().peek();
        assertEquals("Start", ((Shape) link.getStartNode()).getLabel());
        assertEquals("End", ((Shape) link.getEndNode()).getLabel());
    }
}
