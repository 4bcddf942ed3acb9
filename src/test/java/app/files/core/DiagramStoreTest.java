/*
 * Checks DiagramStore's file check and its save and load on a Robolectric application. Each store
 * gets a FileTypeConfig naming the file and, for save and load, a drawing through setModel. Save
 * writes a JSON array whose first entry is a header with type and version, and load fills a fresh
 * drawing from it. roundTrip saves, loads, saves again and compares both files entry by entry
 * after normal removes ids and connection keys, so positions, labels, styles and images must come
 * back unchanged. Other tests edit a saved file's text to see how unknown types, heads without a
 * codec and unknown anchors load.
 */
package app.files.core;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Color;

import app.boundary.BoundaryBox;
import app.boundary.BoundaryGroup;
import app.boundary.SequenceFrame;
import app.boundary.SwimlaneContainer;
import app.boundary.SwimlaneFigure;
import app.connector.CompositeShape;
import app.connector.ConnectorBuilder;
import app.connector.ElbowConnector;
import app.connector.PolygonShape;
import app.connector.SmartCircle;
import app.connector.SmartGroup;
import app.connector.SmartLinkStyle;
import app.connector.SmartShape;
import app.connector.SmartTriangle;
import app.shape2.ArrowShape;
import app.shape2.Attachment;
import app.shape2.BoxShape2;
import app.shape2.GeometryUtils;
import app.shape2.LabeledLine;
import app.shape2.MarkerRenderer;
import app.shape2.PathShapeRenderer;
import app.shape2.Point2D;
import app.shape2.PolylineShape;
import app.shape2.Shape;
import app.shape2.ShapeType;
import app.shape2.StyledRenderable;
import app.shapes2.HexShape;
import app.shapes2.RectShape;
import app.texture.cache.LoadedTexture;
import app.texture.cache.TextureCache;
import app.texture.cache.TextureManager;
import app.theme.ThemeColor;

import com.pellevex.data.ApplicationData;
import com.pellevex.data.DrawDocument;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
public class DiagramStoreTest {
    ApplicationData app;

    @Before
    public void setUp() {
        // Robolectric's application is cast to ApplicationData; every file below goes into its
        // files directory.
        app = (ApplicationData) RuntimeEnvironment.getApplication();
    }

    private File write(String name, String text) throws Exception {
        // Creates or overwrites the named file with the text, in the platform's default charset,
        // and closes it before returning.
        File f = new File(app.getFilesDir(), name);
        FileWriter w = new FileWriter(f);
        w.write(text);
        w.close();
        return f;
    }

    /** As ImportFileListener checks a file before importing it. */
    private int verify(File f) {
        FileTypeConfig document = new FileTypeConfig();
        document.file = f;
        document.label = f.getName();
        // This store gets no TextureManager and no drawing; only the file and its label are set
        // before verify.
        DiagramStore store = new DiagramStore(app, null);
        store.setDocument(document);
        return store.verify();
    }

    @Test
    public void verifyAnswersOkNewerOrBroken() throws Exception {
        File good = new File(app.getFilesDir(), "good.de");
        DiagramStore.saveThemeFile(good, "Plain_Theme");
        assertEquals(0, verify(good));
        // The header's version is one whole number above the app's, written with ".0", which gives
        // 1.
        assertEquals(1, verify(write("newer.de", "[{\"version\":\"" + (ApplicationData.fileVersion + 1) + ".0\"}]")));
        assertEquals(0, verify(write("older.de", "[{\"version\":\"1.0\"}]")));
        // The header is readable but the array is cut off mid-key, and that still gives 99.
        assertEquals(99, verify(write("cut.de", "[{\"version\":\"21\"},{\"type\":\"SMARTBOX\",\"poi")));
        // A header without a "version" key counts as broken, not as old.
        assertEquals(99, verify(write("noversion.de", "[{\"theme\":\"Plain_Theme\"}]")));
    }

    // ---- save / load as DiagramSurfaceView (diagram) and MappingActivity (mind map) drive DiagramStore

    private TextureManager textures() {
        // Each call builds a new manager with the app's sync manager as library and a fresh
        // TextureCache, so a save and the following load share no manager state.
        TextureManager tm = new TextureManager();
        tm.setLibrary(app.getSyncManager());
        tm.setCache(new TextureCache(app));
        return tm;
    }

    private DiagramStore store(DrawDocument doc, TextureManager tm, File file, String type) {
        DiagramStore store = new DiagramStore(app, tm);
        // The round trip expects this name back as the header's "type".
        store.defaultName = type;
        FileTypeConfig cfg = new FileTypeConfig();
        cfg.file = file;
        cfg.label = file.getName();
        store.setDocument(cfg);
        store.setModel(doc);
        return store;
    }

    private static ArrayList<Point2D> pts(float... xy) {
        ArrayList<Point2D> list = new ArrayList<>();
        // Floats are read in x,y pairs, so the count must be even; e.g. pts(0, 0, 40, 0) gives
        // (0,0) and (40,0).
        for (int i = 0; i < xy.length; i += 2) list.add(new Point2D(xy[i], xy[i + 1]));
        return list;
    }

    /** A file entry without its ids, which are hash codes and change with every save. */
    private static String normal(Object o) throws Exception {
        // Objects become a TreeMap string, so key order in the file does not matter, while array
        // order does; other values go through String.valueOf.
        if (o instanceof JSONObject) {
            JSONObject j = (JSONObject) o;
            TreeMap<String, String> m = new TreeMap<>();
            for (Iterator<String> it = j.keys(); it.hasNext(); ) {
                String k = it.next();
                // no fill is written as "" and read back as the transparent CLEAR; a node without
                // link style is read back with the default style
                if (k.equals("fill") && j.getString(k).isEmpty()) m.put(k, "CLEAR");
                else if (k.equals("ss.hideChildren") && !j.getBoolean(k) || k.equals("ss.urlType") && j.getInt(k) == 2) continue;
                else if (!k.equals("id") && !k.startsWith("connect.")) m.put(k, normal(j.get(k)));
            }
            return m.toString();
        }
        if (o instanceof JSONArray) {
            JSONArray a = (JSONArray) o;
            StringBuilder b = new StringBuilder("[");
            for (int i = 0; i < a.length(); i++) b.append(normal(a.get(i))).append(',');
            return b.append(']').toString();
        }
        return String.valueOf(o);
    }

    private static JSONArray fileArray(File f) throws Exception {
        // The whole file is read as UTF-8 and must hold one top-level JSON array.
        return new JSONArray(new String(java.nio.file.Files.readAllBytes(f.toPath()), "UTF-8"));
    }

    /**
     * Saves doc, opens the file into a new drawing and saves that again: both files must hold the
     * same entries (shapes with positions, labels, styles; images), and the shapes the same order.
     */
    private DrawDocument roundTrip(DrawDocument doc, String name, String type) throws Exception {
        File file = new File(app.getFilesDir(), name);
        store(doc, textures(), file, type).save();
        // After save no ".tmp" file is left next to the target.
        assertFalse(new File(file.getPath() + ".tmp").exists());
        JSONArray first = fileArray(file);
        assertEquals(type, first.getJSONObject(0).getString("type"));
        // The version is written as the plain number of fileVersion, compared here as text.
        assertEquals("" + ApplicationData.fileVersion, first.getJSONObject(0).getString("version"));

        DrawDocument back = app.createDrawing();
        // The second store reads the same file into a new drawing; load must answer true.
        assertTrue(store(back, textures(), file, type).load());
        File again = new File(app.getFilesDir(), "again-" + name);
        store(back, textures(), again, type).save();
        JSONArray second = fileArray(again);

        assertEquals(first.length(), second.length());
        // Index 0, the header, is left out; every later entry must match after normal.
        for (int i = 1; i < first.length(); i++) assertEquals(normal(first.get(i)), normal(second.get(i)));
        // Drawables are compared by position in the list, so load must keep the saved order.
        ArrayList<Shape> before = doc.getDrawables(), after = back.getDrawables();
        assertEquals(before.size(), after.size());
        for (int i = 0; i < before.size(); i++) {
            assertEquals(before.get(i).getType(), after.get(i).getType());
            // no label is written as ""
            String label = before.get(i).getLabel();
            assertEquals(label == null ? "" : label, after.get(i).getLabel());
            assertEquals(before.get(i).getCenter().x, after.get(i).getCenter().x, 0.01f);
            assertEquals(before.get(i).getCenter().y, after.get(i).getCenter().y, 0.01f);
        }
        return back;
    }

    private static <T extends Shape> T labelled(T s, String label) {
        // Returns the same object with its type, so a shape can be named inside an array or
        // argument list.
        s.setName(label);
        return s;
    }

    @Test
    public void diagramWithEveryShapeTypeRoundTrips() throws Exception {
        DrawDocument doc = app.createDrawing();
        PolygonShape box = labelled(new PolygonShape(new Point2D(100, 100)), "box");
        box.setStrokeColor(ThemeColor.fromHex("#3366CC"));
        box.setPaint(ThemeColor.fromHex("#AA2200"));
        PolygonShape diamond = labelled(new PolygonShape(new Point2D(300, 100), ShapeType.SDIAMOND), "diamond");
        diamond.setLineStyle(PolylineShape.LineStyle.DASHED);
        SmartCircle round = labelled(new SmartCircle(new Point2D(500, 100)), "round");
        // The SmartGroup must stay at index 12, where the icon is added below through a cast.
        Shape[] shapes = {
                box, diamond, round,
                labelled(new SmartTriangle(new Point2D(700, 100)), "triangle"),
                labelled(new HexShape(new Point2D(100, 300)), "event"),
                labelled(new RectShape(new Point2D(300, 300)), "document"),
                labelled(new CompositeShape(pts(450, 280, 550, 280, 550, 320, 450, 320), 200), "lifeline"),
                labelled(new ArrowShape(pts(100, 500, 300, 520)), "arrow"),
                labelled(new BoundaryBox(new Point2D(400, 600), 200, 100), "boundary"),
                labelled(new SequenceFrame(new Point2D(700, 600), 200, 100), "frame"),
                labelled(new SwimlaneFigure(new Point2D(300, 900), 400, 200), "lanes"),
                labelled(new SwimlaneContainer(new Point2D(800, 900), 400, 200), "pool"),
                labelled(new SmartGroup(new ArrayList<Shape>(java.util.Arrays.asList(
                        new PathShapeRenderer(pts(0, 0, 40, 0, 40, 40)), new MarkerRenderer(new Point2D(20, 20), 10, 10),
                        new LabeledLine(pts(0, 50, 40, 50)))), new BoxShape2(new Point2D(20, 20), 40, 20)), "group"),
                labelled(new BoundaryGroup(new ArrayList<Shape>(java.util.Arrays.asList(
                        new PathShapeRenderer(pts(600, 1200, 700, 1200, 700, 1300)))), new BoxShape2(new Point2D(650, 1250), 60, 20)), "wireframe"),
        };
        // an icon on the group, anchored at its north-east corner
        Attachment icon = new Attachment(new ArrayList<Shape>(java.util.Arrays.asList(
                new MarkerRenderer(new Point2D(0, 0), 8, 8))));
        icon.anchor = GeometryUtils.CompassDirection.NE;
        ((SmartGroup) shapes[12]).children2.add(icon);
        for (Shape s : shapes) doc.addItem(s);
        // The connector joins box and round; after loading, its ends must come back as those same
        // labelled shapes.
        ElbowConnector link = ConnectorBuilder.connectPoints(box, round, pts(100, 100, 500, 100), false, 1);
        link.setName("link");
        doc.addItem(link);

        // an imported picture, as DiagramSurfaceView.addImageShape embeds it
        TextureManager tm = textures();
        // A 4 by 4 red bitmap becomes a texture through the manager, and the picture shape carries
        // it as its paint.
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        LoadedTexture texture = tm.getTextureFromBitmap(bitmap);
        PolygonShape picture = labelled(new PolygonShape(new Point2D(900, 300), 4, 4), "picture");
        picture.setTexture(texture);
        doc.addItem(picture);

        // The set proves only that every type listed occurs at least once, not how many shapes
        // have each type.
        EnumSet<ShapeType> types = EnumSet.noneOf(ShapeType.class);
        for (Shape s : doc.getDrawables()) types.add(s.getType());
        assertEquals(EnumSet.of(ShapeType.SMARTBOX, ShapeType.SDIAMOND, ShapeType.SEQUENCE, ShapeType.SMARTTRIANGLE,
                ShapeType.SMARTROUND, ShapeType.EVENT, ShapeType.DOCUMENT, ShapeType.LINEARROW, ShapeType.BOUNDARY_BOX,
                ShapeType.SEQUENCEFRAME, ShapeType.SWIMLANE, ShapeType.HSWIMLANE, ShapeType.SMARTGROUP,
                ShapeType.BOUNDARYGROUP, ShapeType.CONNECTOR), types);

        DrawDocument back = roundTrip(doc, "every.de", "diagram");

        JSONArray file = fileArray(new File(app.getFilesDir(), "every.de"));
        // Entry 1, right after the header, holds the picture's texture id under "image", although
        // the picture was added last.
        assertEquals(texture.info.textureId, file.getJSONObject(1).getString("image"));
        // The connector comes from getTexts, the only connector in this drawing.
        ElbowConnector link2 = back.getTexts().peek();
        assertEquals("box", ((Shape) link2.getStartNode()).getLabel());
        assertEquals("round", ((Shape) link2.getEndNode()).getLabel());
        // The start node must be one of the loaded items, not a separate copy outside the drawing.
        assertTrue(back.getAllItems().contains((Shape) link2.getStartNode()));
        for (Shape s : back.getDrawables()) {
            if ("box".equals(s.getLabel())) {
                // The value given with setStrokeColor comes back from getFillColor, and the one
                // given with setPaint from getStrokeColor.
                assertEquals("#3366CC", s.getFillColor().name);
                assertEquals("#AA2200", s.getStrokeColor().name);
            } else if ("diamond".equals(s.getLabel())) {
                assertEquals(PolylineShape.LineStyle.DASHED, s.getLineStyle());
            } else if ("group".equals(s.getLabel())) {
                assertEquals(GeometryUtils.CompassDirection.NE, ((SmartGroup) s).children2.get(0).anchor);
            } else if ("picture".equals(s.getLabel())) {
                // The loaded picture's paint must carry the same texture id as the one saved.
                assertEquals(texture.info.textureId, ((StyledRenderable) s).getPaint().info.textureId);
            }
        }
    }

    @Test
    public void mindMapTreeRoundTrips() throws Exception {
        DrawDocument map = app.createDrawing();
        // Three boxes with explicit sizes: the root and its two children.
        PolygonShape root = labelled(new PolygonShape(new Point2D(400, 400), 160, 60), "root");
        PolygonShape left = labelled(new PolygonShape(new Point2D(150, 300), 120, 40), "left");
        PolygonShape right = labelled(new PolygonShape(new Point2D(650, 500), 120, 40), "right");
        for (Shape s : new Shape[]{root, left, right}) map.addItem(s);
        SmartLinkStyle note = new SmartLinkStyle();
        note.labelText = "a note";
        // The note travels with the child through a SmartLinkStyle and is checked after loading
        // through getStyle2.
        right.setStyleRef(note);
        map.addItem(ConnectorBuilder.connectPoints(root, left, pts(400, 400, 150, 300), true, 1));
        map.addItem(ConnectorBuilder.connectPoints(root, right, pts(400, 400, 650, 500), true, 1));

        // The mind map is saved under the type "mindmap" in a ".dem" file.
        DrawDocument back = roundTrip(map, "tree.dem", "mindmap");

        ArrayList<String> children = new ArrayList<>();
        // Connectors come back in the order they were added, so the children read "left", then
        // "right".
        for (ElbowConnector c : back.getTexts()) {
            assertEquals("root", ((Shape) c.getStartNode()).getLabel());
            children.add(((Shape) c.getEndNode()).getLabel());
        }
        assertEquals(java.util.Arrays.asList("left", "right"), children);
        for (SmartShape s : back.getImages())
            if ("right".equals(((Shape) s).getLabel())) assertEquals("a note", s.getStyle2().labelText);
    }

    @Test
    public void loadSkipsUnknownShapesAndConnectorsLeftWithoutEnd() throws Exception {
        DrawDocument doc = app.createDrawing();
        PolygonShape a = labelled(new PolygonShape(new Point2D(0, 0)), "a");
        SmartCircle b = labelled(new SmartCircle(new Point2D(300, 0)), "b");
        doc.addItem(a);
        doc.addItem(b);
        doc.addItem(ConnectorBuilder.connectPoints(a, b, pts(0, 0, 300, 0), false, 1));
        File file = new File(app.getFilesDir(), "odd.de");
        store(doc, textures(), file, "diagram").save();
        String text = new String(java.nio.file.Files.readAllBytes(file.toPath()), "UTF-8");
        // Renaming the circle's type makes it unknown to the loader, which leaves the connector
        // with no shape at its end.
        write("odd.de", text.replace("\"SMARTROUND\"", "\"NO_SUCH_TYPE\""));

        DrawDocument back = app.createDrawing();
        assertTrue(store(back, textures(), file, "diagram").load());
        // Only "a" remains: the unknown shape and the connector that ended on it are both dropped,
        // and load still answers true.
        assertEquals(1, back.getDrawables().size());
        assertEquals("a", back.getDrawables().get(0).getLabel());
        // verify still answers 0, so an unknown shape type does not make the file broken.
        assertEquals(0, verify(file));
    }

    @Test
    public void headsWithoutCodecAndIconsWithoutAnchorLoadAndSave() throws Exception {
        DrawDocument doc = app.createDrawing();
        PolygonShape box = labelled(new PolygonShape(new Point2D(100, 100)), "box");
        CompositeShape lifeline = labelled(new CompositeShape(pts(450, 280, 550, 280, 550, 320, 450, 320), 200), "lifeline");
        // a library rectangle as head; its type BOX has no codec
        lifeline.setHead(new BoxShape2(new Point2D(500, 300), 100, 40));
        SmartGroup group = labelled(new SmartGroup(new ArrayList<Shape>(java.util.Arrays.asList(
                new MarkerRenderer(new Point2D(20, 20), 10, 10))), new BoxShape2(new Point2D(20, 20), 40, 20)), "group");
        Attachment icon = new Attachment(new ArrayList<Shape>(java.util.Arrays.asList(
                new MarkerRenderer(new Point2D(0, 0), 8, 8))));
        icon.anchor = GeometryUtils.CompassDirection.NE;
        group.children2.add(icon);
        for (Shape s : new Shape[]{box, lifeline, group}) doc.addItem(s);
        doc.addItem(ConnectorBuilder.connectPoints(box, lifeline, pts(100, 100, 500, 300), false, 1));
        File file = new File(app.getFilesDir(), "heads.de");
        // The lifeline keeps a BoxShape2 head, and the group carries an icon anchored NE.
        store(doc, textures(), file, "diagram").save();
        assertTrue("saved", file.exists());

        // a file whose lifeline head has no codec and whose icon location is unknown
        String text = new String(java.nio.file.Files.readAllBytes(file.toPath()), "UTF-8");
        // The edit puts a "head" object of type BOX in front of the lifeline's type and turns the
        // icon's "NE" location into the unknown "XX".
        write("heads.de", text.replace("\"type\":\"SEQUENCE\"", "\"head\":{\"type\":\"BOX\"},\"type\":\"SEQUENCE\"")
                .replace("\"location\":\"NE\"", "\"location\":\"XX\""));
        DrawDocument back = app.createDrawing();
        assertTrue(store(back, textures(), file, "diagram").load());
        // Box, lifeline, group and connector all load despite the edits.
        assertEquals(4, back.getDrawables().size());
        assertEquals("lifeline", ((Shape) back.getTexts().peek().getEndNode()).getLabel());
        // Index 2 is the group, the third item added; its icon loads with a null anchor instead of
        // failing.
        assertNull(((SmartGroup) back.getDrawables().get(2)).children2.get(0).anchor);
        File again = new File(app.getFilesDir(), "again-heads.de");
        store(back, textures(), again, "diagram").save();
        assertTrue("saved again", again.exists());
        // The loaded drawing saves again, and that file holds five top-level entries.
        assertEquals(5, fileArray(again).length());
    }
}
