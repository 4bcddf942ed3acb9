/*
 * Exports a drawing that holds one shape of each type, plus an elbow connector, through
 * DiagramStore and checks the output. The SVG pass parses the written file. It requires each
 * drawable to have an element whose id ends in its hash code, no child nodes inside any polygon,
 * labels present as text, and a fixed command pattern for the document shape's path. The PDF pass
 * prints the same store while the PdfPages shadow collects pages, and expects exactly one. A
 * second test paints a group with an attachment onto a bitmap through GroupPainter and checks one
 * pixel for the attachment's colour.
 */
package app.export;

import static org.junit.Assert.*;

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
import app.connector.SmartTriangle;
import app.export.pdf.PdfPages;
import app.files.core.DiagramStore;
import app.files.core.ShareSettings;
import app.render.shapes.GroupPainter;
import app.shape2.ArrowShape;
import app.shape2.Attachment;
import app.shape2.BoxShape2;
import app.shape2.LabeledLine;
import app.shape2.MarkerRenderer;
import app.shape2.PathShapeRenderer;
import app.shape2.Point2D;
import app.shape2.Shape;
import app.shape2.ShapeType;
import app.shapes2.HexShape;
import app.shapes2.RectShape;
import app.theme.ThemeColor;

import com.pellevex.data.ApplicationData;
import com.pellevex.data.DrawDocument;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.util.ArrayList;
import java.util.Arrays;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * NATIVE graphics mode makes Canvas draw real pixels, which the bitmap check in
 * pdfGroupsDrawTheirAttachments reads back; PdfPages is installed as a shadow so printed pages
 * collect in its static list.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = PdfPages.class)
public class EveryShapeExportTest {
    /**
     * Takes x,y pairs in order; an odd number of values makes the last xy[i + 1] throw.
     */
    private static ArrayList<Point2D> pts(float... xy) {
        ArrayList<Point2D> list = new ArrayList<>();
        for (int i = 0; i < xy.length; i += 2) list.add(new Point2D(xy[i], xy[i + 1]));
        return list;
    }

    /**
     * Returns the same instance with its concrete type, so shapes can be named inside the array
     * initializer while box, round and wave keep their own types.
     */
    private static <T extends Shape> T labelled(T s, String label) {
        s.setName(label);
        return s;
    }

    @Test
    public void svgAndPdfHoldEveryShapeType() throws Exception {
        ApplicationData app = (ApplicationData) RuntimeEnvironment.getApplication();
        DrawDocument doc = app.createDrawing();
        // box, round and wave are kept in variables: the first two become the connector's ends,
        // and wave's points are checked against the SVG path.
        PolygonShape box = labelled(new PolygonShape(new Point2D(100, 100)), "box");
        SmartCircle round = labelled(new SmartCircle(new Point2D(500, 100)), "round");
        RectShape wave = labelled(new RectShape(new Point2D(300, 300)), "document");
        Shape[] shapes = {
                box, labelled(new PolygonShape(new Point2D(300, 100), ShapeType.SDIAMOND), "diamond"), round,
                labelled(new SmartTriangle(new Point2D(700, 100)), "triangle"),
                labelled(new HexShape(new Point2D(100, 300)), "event"),
                wave,
                labelled(new CompositeShape(pts(450, 280, 550, 280, 550, 320, 450, 320), 200), "lifeline"),
                labelled(new ArrowShape(pts(100, 500, 300, 520)), "arrow"),
                labelled(new BoundaryBox(new Point2D(400, 600), 200, 100), "boundary"),
                labelled(new SequenceFrame(new Point2D(700, 600), 200, 100), "frame"),
                labelled(new SwimlaneFigure(new Point2D(300, 900), 400, 200), "lanes"),
                labelled(new SwimlaneContainer(new Point2D(800, 900), 400, 200), "pool"),
                labelled(new SmartGroup(new ArrayList<Shape>(Arrays.asList(
                        new PathShapeRenderer(pts(0, 0, 40, 0, 40, 40)), new MarkerRenderer(new Point2D(20, 20), 10, 10),
                        new LabeledLine(pts(0, 50, 40, 50)))), new BoxShape2(new Point2D(20, 20), 40, 20)), "group"),
                labelled(new BoundaryGroup(new ArrayList<Shape>(Arrays.asList(
                        new PathShapeRenderer(pts(600, 1200, 700, 1200, 700, 1300)))), new BoxShape2(new Point2D(650, 1250), 60, 20)), "wireframe"),
        };
        for (Shape s : shapes) doc.addItem(s);
        // Joins box and round, so the export also has to write a connector between two shapes.
        ElbowConnector link = ConnectorBuilder.connectPoints(box, round, pts(100, 100, 500, 100), false, 1);
        link.setName("link");
        doc.addItem(link);

        // DiagramStore needs a texture manager; this one uses the application's sync manager as
        // its library and a fresh cache.
        app.texture.cache.TextureManager tm = new app.texture.cache.TextureManager();
        tm.setLibrary(app.getSyncManager());
        tm.setCache(new app.texture.cache.TextureCache(app));
        DiagramStore store = new DiagramStore(app, tm);
        store.setModel(doc);
        // as the export dialog sets them: width, height, left, top
        ShareSettings settings = new ShareSettings();
        settings.title = "every.svg";
        // exportImage writes the file and leaves it in settings.attachment, which the parser reads
        // next.
        store.exportImage(settings, 1200, 1400, 0, 0);
        Document svg = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(settings.attachment);
        // every shape has its element (no writer failed half-way), and its label is drawn
        NodeList all = svg.getElementsByTagName("*");
        for (Shape s : doc.getDrawables()) {
            boolean found = false;
            for (int i = 0; i < all.getLength(); i++)
                found |= ((Element) all.item(i)).getAttribute("id").matches("[a-z]+" + s.hashCode());
            // The label names the shape whose element is missing.
            assertTrue(s.getLabel(), found);
        }
        // shapes' outlines hold nothing (SVG draws no children of a polygon)
        NodeList polygons = svg.getElementsByTagName("polygon");
        for (int i = 0; i < polygons.getLength(); i++) assertFalse(polygons.item(i).hasChildNodes());
        // Checks that the boundary's label reaches the document's text content.
        assertTrue(svg.getDocumentElement().getTextContent().contains("boundary"));
        // the document shape: its outline (top corners included), then one curve for the wavy bottom
        String d = null;
        NodeList paths = svg.getElementsByTagName("path");
        for (int i = 0; i < paths.getLength(); i++)
            if (((Element) paths.item(i)).getAttribute("id").equals("s" + wave.hashCode())) d = ((Element) paths.item(i)).getAttribute("d");
        // Removing all digits, minus signs, dots and commas and collapsing spaces leaves only the
        // command letters. Exactly "M C" means one move, the corners as implicit line-to pairs
        // after it, and a single cubic curve.
        assertEquals("M C", d.replaceAll("[-0-9.,]+", "").replaceAll("\\s+", " ").trim());
        // Each point must appear as Java's float text with a trailing space; a point (12.5, 40)
        // must appear as "12.5,40.0 ".
        for (Point2D p : wave.getPoints()) assertTrue(d, d.contains(p.x + "," + p.y + " "));
        Point2D bottomLeft = wave.getPoints().get(0);
        // The path ends on the first point, so the curve closes the outline back at the
        // bottom-left.
        assertTrue(d, d.trim().endsWith(" " + bottomLeft.x + "," + bottomLeft.y));

        // the PDF painters draw every shape type onto the one page
        PdfPages.pages.clear();
        settings.title = "every.pdf";
        store.printPage(settings, 1200, 1400, 0, 0);
        assertEquals(1, PdfPages.pages.size());
    }

    @Test
    public void pdfGroupsDrawTheirAttachments() {
        PathShapeRenderer mark = new PathShapeRenderer(pts(60, 60, 95, 60, 95, 95));
        mark.setStrokeColor(ThemeColor.fromHex("#ff0000"));
        SmartGroup group = new SmartGroup(new ArrayList<Shape>(Arrays.asList(new PathShapeRenderer(pts(0, 0, 40, 0, 40, 40)))),
                new BoxShape2(new Point2D(20, 20), 40, 20));
        // The attachment is added to children2 after construction, so only the painter's handling
        // of that list can draw the red mark.
        group.children2.add(new Attachment(new ArrayList<Shape>(Arrays.asList(mark))));
        Bitmap page = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        new GroupPainter().draw(group, new Canvas(page));
        // (85, 70) lies inside the triangle spanned by the mark's points (60,60), (95,60) and
        // (95,95), and far from the group's own path between 0 and 40, so red there can only come
        // from the mark.
        assertEquals(0xffff0000, page.getPixel(85, 70));
    }
}
