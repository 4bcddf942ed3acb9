/*
 * Builds a shape catalogue from two raw XML resources: one holding the shape definitions and one
 * holding the category index. load() hands every "shape" element to parseShape. parseShape reads
 * colour and size attributes into a ShapeStyle, builds its decoration from the element's children
 * ("g", "system", "text", "icon") and stores the style in shapesById under its id. loadCategories
 * then fills categoryNames and categoryShapeIds as two parallel lists. Geometry elements (line,
 * polyline, polygon, path, ellipse, rect) become shape objects; path data is split at command
 * letters and fed to parsePathCommand, and a transform attribute is folded into one affine matrix
 * that is written into the points. context must be set before load(), and an icon can only be
 * referenced by shapes that come after it in the document.
 */
package app.shape;

import android.content.Context;
import android.util.Log;

import app.drawable.RawIds;
import app.draw.Anchor;
import app.shape2.Attachment;
import app.shape2.BoxShape2;
import app.shape2.CompoundPath;
import app.shape2.PathShapeRenderer;
import app.shape2.EllipseShape;
import app.shape2.GeometryUtils;
import app.shape2.GroupShape;
import app.shape2.LabeledLine;
import app.shape2.MarkerRenderer;
import app.shape2.Point2D;
import app.shape2.PolylineShape;
import app.shape2.PolylineShape2;
import app.shape2.Shape;
import app.shape2.ShapeType;
import app.boundary.BoundaryGroup;
import app.connector.PolygonShape;
import app.connector.ShapeStyle;
import app.connector.SmartCircle;
import app.connector.SmartGroup;
import app.connector.SmartTriangle;
import app.shapes2.HexShape;
import app.shapes2.RectShape;
import app.draw.connector.PathGeometry;
import app.theme.ThemeColor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

// shape library parsing
public class ShapeLibrary {

    /**
     * Keyed by each shape's id attribute as parseShape stores it; a later shape with the same id
     * replaces the earlier entry, and findIconShape reads from it while loading is still in
     * progress.
     */
    public Hashtable<String, ShapeStyle> shapesById = new Hashtable<>();
    public Hashtable<String, ShapeStyle> shapeMap = new Hashtable<>();
    /**
     * Parallel to categoryNames: entry i holds the shape ids of category i, in the order they
     * appear in the index.
     */
    public ArrayList<ArrayList<String>> categoryShapeIds = new ArrayList<>();
    public ArrayList<String> categoryNames = new ArrayList<>();

    /**
     * Used by load() and loadCategories() to open the raw resources; it must be assigned before
     * load() runs, or opening the resources throws NullPointerException.
     */
    public Context context;

    /**
     * Set to true at the end of load() even when parsing failed, because the parser exceptions are
     * caught and only printed.
     */
    public boolean loaded = false;
    /**
     * Notified once at the end of each load() call, on the thread that runs load().
     */
    private LoadListener listener;

    public interface LoadListener {
        void onLoaded();
    }

    /**
     * Reads the category index and appends, for each "category" element in document order, its
     * name and its child shape ids to the two parallel lists. Every call appends, so a second
     * load() call adds a second copy of each category. A category without a name attribute throws
     * NullPointerException. A parse failure prints the stack trace and leaves the lists as far as
     * they were filled.
     */
    private void loadCategories() {
        DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
        DocumentBuilder dBuilder;
        try {
            dBuilder = dbFactory.newDocumentBuilder();
            Document doc = dBuilder.parse(context.getResources().openRawResource(RawIds.shape_library_index));
            NodeList categoryNode = doc.getElementsByTagName("category");
            for (int i = 0; i < categoryNode.getLength(); i++) {
                Node item = categoryNode.item(i);
                String itemName = item.getAttributes().getNamedItem("name").getNodeValue();
                this.categoryNames.add(itemName);

                // The ids are only references; nothing here checks that shapesById holds an entry
                // for them.
                ArrayList<String> shapeIds = getCategoryShapeIds(item);
                categoryShapeIds.add(shapeIds);
            }
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

//<line x1="13.9999" y1="24.0001" x2="19.99999" y2="29.9999" stroke-width="0.9999"></line>
    private PolylineShape parseLine(Node item) {
        // Makes a two-point LabeledLine from x1, y1, x2, y2; all four attributes are required, and
        // a missing one throws NullPointerException. The mere presence of stroke-dasharray makes
        // the line dashed whatever its value, and stroke-width is not read.
        NamedNodeMap attributes = item.getAttributes();
        String x1 = attributes.getNamedItem("x1").getNodeValue();
        String y1 = attributes.getNamedItem("y1").getNodeValue();
        String x2 = attributes.getNamedItem("x2").getNodeValue();
        String y2 = attributes.getNamedItem("y2").getNodeValue();
        LabeledLine line = new LabeledLine();
        if (attributes.getNamedItem("stroke-dasharray") != null) {
            line.setLineStyle(PolylineShape.LineStyle.DASHED);
        }
        line.addPoint(new Point2D(Float.parseFloat(x1), Float.parseFloat(y1)));
        line.addPoint(new Point2D(Float.parseFloat(x2), Float.parseFloat(y2)));
        return line;
    }

    /**
     * Walks the d attribute letter by letter; the numbers between two letters belong to the
     * earlier letter and are handled when the next letter is found. d2 is the current pen point,
     * line is the open segment that straight commands may extend, and startPoint is where a z
     * returns the pen. closedPaths1 records the segment count at each z so CompoundPath can tell
     * its sub-paths apart. The result is null when no segment is produced, for example for a lone
     * "M10 10".
     */
    private Shape parsePath(Node item) {
        NamedNodeMap attributes = item.getAttributes();
        String d = attributes.getNamedItem("d").getNodeValue();
        // Each match marks the end of the previous command's numbers and the start of a new
        // command.
        Pattern pattern = Pattern.compile("[M|m|q|Q|T|t|C|c|S|s|L|l|h|H|v|V|a|A|Z|z]");
        Matcher matcher = pattern.matcher(d);
        ArrayList<PolylineShape> geometries = new ArrayList<>();
        ArrayList<Integer> closedPaths1 = new ArrayList<>();
        // Index just past the previous letter; it stays 0 until the first letter is seen, so any
        // text before the first letter is never parsed.
        int lastEnd = 0;
        // Starts as 'M' so that leading coordinates, if ever parsed, would count as a move.
        char prevCmd = 'M';
        Point2D d2 = null;
        // first is true at the start of each sub-path; the first command after it records
        // startPoint.
        boolean first = true;
        boolean isClosed = false;
        PolylineShape line = null;
        Point2D startPoint = null;
        int zCounter = 0;
        while (matcher.find(lastEnd)) {
            int pos = matcher.start();
            // On the first letter there is no earlier command to finish yet.
            if (lastEnd > 0) {
                ArrayList<Float> num = parseNumbers(d.substring(lastEnd, pos));
                // A pen position already exists, so the numbers go through parsePathCommand
                // relative to it.
                if (d2 != null) {
                    // A move begins a new sub-path, so following straight commands must start a
                    // fresh segment instead of extending the old one.
                    if (prevCmd == 'M' || prevCmd == 'm') {
                        line = null;
                    }
                    // parsePathCommand may move d2 in place (M, m and the straight commands) and
                    // may append to line in place, returning an empty list in that case.
                    ArrayList<PolylineShape> geometries1 = parsePathCommand(prevCmd, d2, line, num);
                    if (geometries1 != null) {
                        if (geometries1.size() > 0) {
                            geometries.addAll(geometries1);
                            // The newest segment becomes the one later straight commands extend,
                            // and the pen jumps to its last point; the point is duplicated so that
                            // later in-place changes to d2 do not move a point stored in a
                            // segment.
                            line = geometries.get(geometries.size() - 1);
                            d2 = line.getPoints().get(line.getPoints().size() - 1).duplicate();
                        }
                    }
                    // Recorded once per sub-path: the first point of the first segment, or the pen
                    // itself when the command produced no segment (a plain move).
                    if (first && prevCmd != 'z' && prevCmd != 'Z') {
                        first = false;
                        if (line != null) {
                            startPoint = line.getPoints().get(0).duplicate();
                        } else {
                            startPoint = d2.duplicate();
                        }
                    }
                } else {
                    // No pen yet: exactly two numbers just place the pen, for example "M5 7" gives
                    // d2 = (5,7); with fewer than two numbers d2 stays null and these numbers are
                    // dropped.
                    if (num.size() == 2) {
                        d2 = Point2D.of(num.get(0), num.get(1));
                        if (first && prevCmd != 'z' && prevCmd != 'Z') {
                            first = false;
                            startPoint = d2.duplicate();
                        }
                    } else if (num.size() > 2) {
                        // More than one pair is a move followed by implicit lines. For "M1 2 3 4"
                        // the pen starts at (1,2) and the segment is (1,2)-(3,4). For "m1 2 3 4"
                        // the pen starts at the origin because 'm' adds the first pair itself,
                        // which gives points (1,2) and (4,6).
                        d2 = prevCmd == 'm' ? Point2D.of(0, 0) : Point2D.of(num.get(0), num.get(1));
                        ArrayList<PolylineShape> geometries1 = parsePathCommand(prevCmd, d2, line, num);
                        if (geometries1 != null) {
                            if (geometries1.size() > 0) {
                                geometries.addAll(geometries1);
                                line = geometries.get(geometries.size() - 1);
                                d2 = line.getPoints().get(line.getPoints().size() - 1).duplicate();
                            }
                        }
                        if (first && prevCmd != 'z' && prevCmd != 'Z') {
                            first = false;
                            if (line != null) {
                                startPoint = line.getPoints().get(0).duplicate();
                            } else {
                                startPoint = d2.duplicate();
                            }
                        }
                    }
                }
            }
            // On z the pen returns to the sub-path start, and line is cleared so the next straight
            // command starts a new segment. A z that adds no segments since the previous z records
            // no extra boundary.
            if (d.charAt(pos) == 'z' || d.charAt(pos) == 'Z') { // close path
                if (startPoint != null) {
                    d2 = startPoint.duplicate();
                }
                if (zCounter != geometries.size()) {
                    closedPaths1.add(geometries.size());
                    zCounter = geometries.size();
                }
                isClosed = true;
                line = null;
                first = true;
            }
            prevCmd = d.charAt(pos);
            lastEnd = pos + 1;
        }
        // The numbers after the final letter still belong to a command; they are only parsed when
        // the last letter is not a close, so numbers after a trailing 'z' are dropped.
        if (prevCmd != 'z' && prevCmd != 'Z') { // segments not closed with 'z'
            // The numbers after the last letter are finished here. Unlike in the loop, a final
            // move does not clear line and startPoint is not updated; if no pen was ever set,
            // these numbers are dropped.
            if (lastEnd > 0) {
                ArrayList<Float> num = parseNumbers(d.substring(lastEnd));
                if (d2 != null) {
                    ArrayList<PolylineShape> geometries2 = parsePathCommand(prevCmd, d2, line, num);
                    geometries.addAll(geometries2);
                }
            }
            // A path that was closed earlier but ends with open segments records the final count
            // as one more boundary.
            if (isClosed && zCounter != geometries.size()) {
                closedPaths1.add(geometries.size());
            }
        }

        // isClosed is true if any z appeared anywhere in the data, even if later sub-paths stay
        // open.
        CompoundPath geometry = null;
        if (geometries.size() > 0) {
            geometry = new CompoundPath(geometries);
            geometry.setClosed(isClosed);
            // Example "M0 0 L10 0 L10 10 Z M20 20 L30 20 Z": the first L creates a segment and the
            // second L extends it, so the first z records 1; the second sub-path adds one segment,
            // so the second z records 2. The result is closedPaths1 = [1,2], and only 1 is added
            // as an index, since the last count always equals the total.
            if (closedPaths1.size() > 1) { // multiple sub-paths closed
                for (int i = 0; i < closedPaths1.size() - 1; i++) {
                    geometry.addIndex(closedPaths1.get(i));
                }
                geometry.computeSegments();
            }
        }

        if (geometry != null) {
            // destyle is read as an integer z-order; a value that is not an integer is ignored and
            // the default order is kept.
            if (attributes.getNamedItem("destyle") != null) {
                try {
                    int n = Integer.parseInt(attributes.getNamedItem("destyle").getNodeValue());
                    geometry.setZOrder(n);
                } catch (NumberFormatException e) {
                    //
                }
            }
            if (attributes.getNamedItem("stroke-width") != null) {
                try {
                    float w = Float.parseFloat(attributes.getNamedItem("stroke-width").getNodeValue());
                    geometry.setStrokeWidth(w);
                } catch (NumberFormatException e) {
                    //
                }
            }
            // The presence of update-able alone, whatever its value, turns editing off.
            if (attributes.getNamedItem("update-able") != null) {
                geometry.setEditable(false);
            }
            // Any fill other than "none" gets the theme's default fill and turns editing off;
            // fill="none" leaves the path unfilled and editable.
            if (attributes.getNamedItem("fill") != null && !attributes.getNamedItem("fill").getNodeValue().equals("none")) {
                geometry.setFillColor(ThemeColor.defaultColor);
                geometry.setEditable(false);
            }
        }

        return geometry;
    }

    /**
     * Splits on comma, space and minus, and a minus also marks the next token as negative until a
     * comma or space resets it. For example "10-5,3" gives [10, -5, 3] and "-1-2" gives [-1, -2].
     * Empty gaps between neighbouring separators are skipped, and an empty string yields an empty
     * list.
     */
    private ArrayList<Float> parseNumbers(String d2) {
        String partternStr = "[, \\-]";
        Pattern pattern = Pattern.compile(partternStr);
        Matcher matcher = pattern.matcher(d2);
        ArrayList<Float> num = new ArrayList<>();
        int lastEnd = 0;
        boolean negative = false;
        // Each separator ends the token before it; tokens are parsed with the sign state left by
        // the previous separator.
        while (matcher.find(lastEnd)) {
            int pos = matcher.start();
            if (pos > lastEnd) {
                parseNumberToken(num, d2.substring(lastEnd, pos), negative);
            }
            char c = d2.charAt(pos);
            if (c == ' ' || c == ',') {
                negative = false;
            } else if (c == '-') {
                negative = true;
            }
            lastEnd = pos + 1;
        }
        // When the text ends with a separator nothing is left to parse, for example "1,2," stops
        // with [1,2]; when no separator was found, the whole text is treated as one token.
        if (d2.length() - 1 < lastEnd && lastEnd != 0) {
            return num;
        }
        parseNumberToken(num, d2.substring(lastEnd), negative);
        return num;
    }

    /**
     * Builds a PathShapeRenderer through the listed points. The presence of stroke-opacity, or a
     * stroke-width of 0, marks the shape closed; any other width becomes its stroke width. Any
     * fill attribute, even "none", gives the default fill and turns editing off. A transform
     * attribute is not read for polygons.
     */
    private PolylineShape2 parsePolygon(Node item) {
        NamedNodeMap attributes = item.getAttributes();
        String points = attributes.getNamedItem("points").getNodeValue();
        ArrayList<Point2D> points1 = parsePoints(points);
        PathShapeRenderer shape = new PathShapeRenderer(points1);
        if (attributes.getNamedItem("destyle") != null) {
            try {
                int n = Integer.parseInt(attributes.getNamedItem("destyle").getNodeValue());
                shape.setZOrder(n);
            } catch (NumberFormatException e) {
                //
            }
        }
        if (attributes.getNamedItem("stroke-opacity") != null) {
            shape.setClosed(true);
        }
        if (attributes.getNamedItem("stroke-width") != null) {
            try {
                float n = Float.parseFloat(attributes.getNamedItem("stroke-width").getNodeValue());
                if (n == 0) {
                    shape.setClosed(true);
                } else {
                    shape.setStrokeWidth(n);

                }
            } catch (NumberFormatException e) {
                //
            }
        }
        if (attributes.getNamedItem("fill") != null) {
            shape.setFillColor(ThemeColor.defaultColor);
            shape.setEditable(false);
        }
        return shape;
    }

    /**
     * Builds an open LabeledLine through the listed points; only stroke-dasharray is read, and its
     * presence makes the line dashed.
     */
    private PolylineShape parsePolyline(Node item) {
        NamedNodeMap attributes = item.getAttributes();
        String points = attributes.getNamedItem("points").getNodeValue();
        ArrayList<Point2D> points1 = parsePoints(points);
        LabeledLine shape = new LabeledLine(points1);
        if (attributes.getNamedItem("stroke-dasharray") != null) {
            shape.setLineStyle(PolylineShape.LineStyle.DASHED);
        }
        return shape;
    }
    /**
     * Maps the shape attribute, ignoring case, to a built-in shape placed at the origin;
     * "rtriangle" builds the triangle with "down". An unknown name returns null, which parseShape
     * keeps as a null decoration.
     */
    private Shape parseSystemShape(Node item) {
        NamedNodeMap attributes = item.getAttributes();
        String shape = attributes.getNamedItem("shape").getNodeValue();
        if (shape.equalsIgnoreCase("box")) {
            return new PolygonShape(new Point2D(0, 0));
        }
        if (shape.equalsIgnoreCase("diamond")) {
            return new PolygonShape(new Point2D(0, 0), ShapeType.SDIAMOND);
        }
        if (shape.equalsIgnoreCase("round")) {
            return new SmartCircle(new Point2D(0, 0));
        }
        if (shape.equalsIgnoreCase("triangle")) {
            return new SmartTriangle(new Point2D(0, 0));
        }
        if (shape.equalsIgnoreCase("rtriangle")) {
            return new SmartTriangle(new Point2D(0, 0), "down");
        }
        if (shape.equalsIgnoreCase("fparallelogram")) {
            return new PolygonShape(new Point2D(0, 0), ShapeType.FPARALLELOGRAM);
        }
        if (shape.equalsIgnoreCase("rparallelogram")) {
            return new PolygonShape(new Point2D(0, 0), ShapeType.BPARALLELOGRAM);
        }
        if (shape.equalsIgnoreCase("event")) {
            return new HexShape(new Point2D(0, 0));
        }
        if (shape.equalsIgnoreCase("document")) {
            return new RectShape(new Point2D(0, 0));
        }
        return null;
    }
    /**
     * Builds a closed label box from the points attribute; an align value that is not a key of
     * Anchor.byName leaves the box's default alignment.
     */
    private BoxShape2 parseTextShape(Node item) {
        NamedNodeMap attributes = item.getAttributes();
        String points = attributes.getNamedItem("points").getNodeValue();
        ArrayList<Point2D> points1 = parsePoints(points);
        BoxShape2 text2 = new BoxShape2(points1);
        text2.setClosed(true);
        if (attributes.getNamedItem("align") != null) {
            String n = attributes.getNamedItem("align").getNodeValue();
            Anchor direction = Anchor.byName.get(n);
            if (direction != null) {
                text2.setAlignment(direction);
            }
        }
        return text2;
    }

    //<rect x="12.99996" y="2.99999" width="42.00003" height="43.00003" rx="3.00001" stroke-width="0.9999" stroke-dasharray="2.99999,0.99999" destyle="2"></rect>
    private PolylineShape2 parseRect(Node item) {
        // The rect's x and y default to 0, but width and height are required and a missing one
        // throws NullPointerException. Fill, dash and z-order are read as in the other element
        // parsers, and transform is applied last, to the finished box points.
        NamedNodeMap attributes = item.getAttributes();
        String x = "0"; // svg element bounds
        if (attributes.getNamedItem("x") != null) {
            x = attributes.getNamedItem("x").getNodeValue();
        }
        String y = "0";
        if (attributes.getNamedItem("y") != null) {
            y = attributes.getNamedItem("y").getNodeValue();
        }

        String width = attributes.getNamedItem("width").getNodeValue();
        String height = attributes.getNamedItem("height").getNodeValue();
        Point2D c = new Point2D(Float.parseFloat(x), Float.parseFloat(y));
        float w = Float.parseFloat(width);
        float h = Float.parseFloat(height);
        // BoxShape2 is built here from a centre point, so the top-left corner is shifted by half
        // the size; for example x=10, y=20, w=40, h=30 gives centre (30,35).
        c.x = c.x + w / 2;
        c.y = c.y + h / 2;
        BoxShape2 shape = new BoxShape2(c, w, h);
        // Only the presence of rx is checked; the radius value itself is not used.
        if (attributes.getNamedItem("rx") != null) {
            shape.setClosed2(true);
        }
        if (attributes.getNamedItem("destyle") != null) {
            try {
                int z = Integer.parseInt(attributes.getNamedItem("destyle").getNodeValue());
                shape.setZOrder(z);
            } catch (NumberFormatException e) {
                //
            }
        }
        if (attributes.getNamedItem("fill") != null) {
            shape.setFillColor(ThemeColor.defaultColor);
            shape.setEditable(false);
        }
        if (attributes.getNamedItem("stroke-dasharray") != null) {
            shape.setLineStyle(PolylineShape.LineStyle.DASHED);
        }
        if (attributes.getNamedItem("stroke-width") != null) {
            try {
                float n = Float.parseFloat(attributes.getNamedItem("stroke-width").getNodeValue());
                // A stroke width of 0 marks the box closed instead of setting a zero width.
                if (n == 0) {
                    shape.setClosed(true);
                } else {
                    shape.setStrokeWidth(n);
                }
            } catch (NumberFormatException e) {
                //
            }
        }
        if (attributes.getNamedItem("transform") != null) {
            applyTransform(attributes.getNamedItem("transform"), shape);
        }
        return shape;
    }

    // <ellipse cx="22" cy="23.3122" rx="4.8716" ry="4.9544" stroke-width="0.9999" stroke-dasharray="2.99999,0.99999"></ellipse>
    private EllipseShape parseEllipse(Node item) {
        // All four attributes are required. rx and ry are radii, so the marker is built with
        // diameters; rx=4.5 gives a width of 9. A transform attribute is not read here.
        NamedNodeMap attributes = item.getAttributes();
        String cx = attributes.getNamedItem("cx").getNodeValue();
        String cy = attributes.getNamedItem("cy").getNodeValue();

        String rx = attributes.getNamedItem("rx").getNodeValue();
        String ry = attributes.getNamedItem("ry").getNodeValue();

        Point2D c = new Point2D(Float.parseFloat(cx), Float.parseFloat(cy));
        float w = 2 * Float.parseFloat(rx);
        float h = 2 * Float.parseFloat(ry);
        MarkerRenderer shape = new MarkerRenderer(c, w, h);
        if (attributes.getNamedItem("destyle") != null) {
            try {
                int z = Integer.parseInt(attributes.getNamedItem("destyle").getNodeValue());
                shape.setZOrder(z);
            } catch (NumberFormatException e) {
                //
            }
        }
        if (attributes.getNamedItem("fill") != null) {
            shape.setFillColor(ThemeColor.defaultColor);
            shape.setEditable(false);
        }
        if (attributes.getNamedItem("stroke-dasharray") != null) {
            shape.setLineStyle(PolylineShape.LineStyle.DASHED);
        }
        if (attributes.getNamedItem("stroke-width") != null) {
            try {
                float n = Float.parseFloat(attributes.getNamedItem("stroke-width").getNodeValue());
                shape.setStrokeWidth(n);
            } catch (NumberFormatException e) {
                //
            }
        }
        return shape;
    }

    /**
     * Looks up ref among the shapes already stored, so the referenced icon must appear earlier in
     * the shape resource. Only a decoration that is an Attachment, which parseShape makes for
     * type="icon", is returned; anything else gives null. The stored object itself is returned, so
     * padding set by the caller changes it for every later reference.
     */
    private Attachment findIconShape(Node item) {
        NamedNodeMap attributes = item.getAttributes();
        String ref = attributes.getNamedItem("ref").getNodeValue();
        if (shapesById.get(ref) != null) {
            Shape shape = shapesById.get(ref).decoration;
            if (shape instanceof Attachment) {
                return (Attachment) shape;
            }
        }
        return null;
    }

    /**
     * Replaces each underscore with a space, for example "data_store" becomes "data store".
     */
    public static String decodeName(String name) {
        return name.replace("_", " ");
    }

    /**
     * Collects the id of each direct child named "shape", in document order; deeper descendants
     * are not searched, and text or comment nodes fail the name check and are skipped.
     */
    private ArrayList<String> getCategoryShapeIds(Node node) {
        ArrayList<String> ids = new ArrayList<>();
            // <category>
            //      <shape id="box"/>
            NodeList nodeList = node.getChildNodes();
            for (int i2 = 0; i2 < nodeList.getLength(); i2++) {
                Node node2 = nodeList.item(i2);
                if ("shape".equals(node2.getNodeName())) {
                    String id = node2.getAttributes().getNamedItem("id").getNodeValue();
                    ids.add(id);
                }
            }
        return ids;
    }

    /**
     * Pairs consecutive numbers into points; an odd trailing number is dropped, so "1,2 3,4 5"
     * gives (1,2) and (3,4). An empty list makes the bound -1 and yields no points.
     */
    private ArrayList<Point2D> parsePoints(String points) {
        ArrayList<Point2D> points2 = new ArrayList<>();
        ArrayList<Float> num = parseNumbers(points);
        for (int j = 0; j < num.size() - 1; j+=2) {
            Point2D p = Point2D.of(num.get(j), num.get(j + 1));
            points2.add(p);
        }
        return points2;
    }

    /**
     * Converts each known child element, in order, and skips unknown names and paths that produce
     * nothing. A nested "g" is parsed fully, including its own transform and destyle, and then
     * only its children are merged in, so the returned group is flat. The group's own attributes
     * are applied after all children are parsed.
     */
    private GroupShape parseGroup(Node shape) {
        GroupShape group = new GroupShape();
        NodeList shapeNodes = shape.getChildNodes();
        for (int j = 0; j < shapeNodes.getLength(); j++) {
            Node item = shapeNodes.item(j);
            if (item.getNodeName().equals("line")) {
                group.children.add(parseLine(item));
            }
            if (item.getNodeName().equals("polyline")) {
                group.children.add(parsePolyline(item));
            }
            if (item.getNodeName().equals("polygon")) {
                group.children.add(parsePolygon(item));
            }
            if (item.getNodeName().equals("path")) {
                Shape child = parsePath(item);
                if (child != null) {
                    group.children.add(child);
                }
            }
            if (item.getNodeName().equals("ellipse")) {
                group.children.add(parseEllipse(item));
            }
            if (item.getNodeName().equals("rect")) {
                group.children.add(parseRect(item));
            }
            if (item.getNodeName().equals("g")) {
                GroupShape subGroup = parseGroup(item);
                group.children.addAll(subGroup.children);// merge group
            }
        }
        NamedNodeMap attributes = shape.getAttributes();
        // A stroke width that is not a number is ignored.
        if (attributes.getNamedItem("stroke-width") != null) {
            try {
                float w = Float.parseFloat(attributes.getNamedItem("stroke-width").getNodeValue());
                group.setStrokeWidth(w);
            } catch (NumberFormatException e) {
                //
            }
        }
        // Colours are only taken from values starting with "#"; other values keep the defaults and
        // leave the group paint untouched.
        ThemeColor strokeColor = ThemeColor.defaultColor;
        if (attributes.getNamedItem("stroke-color") != null) {
            String color = attributes.getNamedItem("stroke-color").getNodeValue();
            if (color.startsWith("#")) {
                strokeColor = ThemeColor.fromHex(color);
                group.setPaint(strokeColor);
            }
        }
        ThemeColor fillColor = ThemeColor.fill;
        if (attributes.getNamedItem("fill-color") != null) {
            String color = attributes.getNamedItem("fill-color").getNodeValue();
            if (color.startsWith("#")) {
                fillColor = ThemeColor.fromHex(color);
                group.setFillColor(fillColor);
            }
        }

        // With a valid destyle, every direct child, including children merged from nested groups,
        // gets the same z-order and the stroke colour; that colour is the theme default unless
        // stroke-color gave a hex value.
        if (attributes.getNamedItem("destyle") != null) {
            try {
                int n = Integer.parseInt(attributes.getNamedItem("destyle").getNodeValue());
                group.setZOrder(n);
                for (Shape s : group.children) {
                    s.setZOrder(n);
                    s.setPaint(strokeColor);
                }
                group.setPaint(strokeColor);
            } catch (NumberFormatException e) {
                //
            }
        }
        // Applied after the children are built, so it moves every merged point. A rect child with
        // its own transform is moved by its own transform first and by the group's second.
        if (attributes.getNamedItem("transform") != null) {
            applyTransform(attributes.getNamedItem("transform"), group);
        }
        return group;
    }

    /**
     * Finds each keyword, takes the text between the next "(" and ")", parses its numbers and
     * multiplies currentM on the right by that step's matrix. As a result, the step written last
     * acts first on the points. For "translate(10,0) scale(2,2)" the result is a=2, d=2, e=10, so
     * the point (1,1) becomes (12,2). translate and scale take effect only with exactly two
     * numbers, rotate with at least one and matrix with exactly six; any other count leaves the
     * result unchanged. Other keywords are not matched.
     */
    private void applyTransform(Node transform, Shape shape) {
        String transformStr = transform.getNodeValue();
        String patternStr = "translate|rotate|scale|matrix";
        Pattern p = Pattern.compile(patternStr);
        Matcher m = p.matcher(transformStr);

        float[] currentM = new float[]{1, 0, 0, 1, 0, 0};
        float[] matrix = new float[6];
        float x = 0f;
        float y = 0f;
        int lastEnd = 0;
        while (m.find(lastEnd)) {
            String cmd = null;
            // The search for "(" starts after the keyword, so each keyword reads its own argument
            // list.
            lastEnd = m.end();
            int start = transformStr.indexOf("(", lastEnd);
            int end = transformStr.indexOf(")", lastEnd);
            // Without a matching "(" after the keyword and a ")" after it, the keyword is skipped.
            if (start > 0 && end > start) {
                cmd = transformStr.substring(start + 1, end);
            }
            String cmdName = m.group();
            if (cmd == null) {
                continue;
            }
            ArrayList<Float> numbers = parseNumbers(cmd);

            if (cmdName.equals("translate")) {
                if (numbers.size() == 2) {
                    matrix[0] = 1;
                    matrix[1] = 0;
                    matrix[2] = 0;
                    matrix[3] = 1;
                    matrix[4] = numbers.get(0);
                    matrix[5] = numbers.get(1);
                    multiplyMatrix(currentM, matrix);
                }
            } else if (cmdName.equals("scale")) {
                if (numbers.size() == 2) {
                    matrix[0] = numbers.get(0);
                    matrix[1] = 0;
                    matrix[2] = 0;
                    matrix[3] = numbers.get(1);
                    matrix[4] = 0;
                    matrix[5] = 0;
                    multiplyMatrix(currentM, matrix);
                }
            } else if (cmdName.equals("rotate")) {
                if (numbers.size() > 0) {
                    // The first number goes through GeometryUtils.toRadians before cos and sin are
                    // taken; with exactly two numbers the second is ignored.
                    float angle = GeometryUtils.toRadians(numbers.get(0));
                    // Each rotation turns about its own center, or the origin when none is given.
                    x = numbers.size() == 3 ? numbers.get(1) : 0f;
                    y = numbers.size() == 3 ? numbers.get(2) : 0f;
                    float cosA = (float) Math.cos(angle);
                    float sinA = (float) Math.sin(angle);
                    matrix[0] = cosA;
                    matrix[1] = sinA;
                    matrix[2] = -sinA;
                    matrix[3] = cosA;
                    // These offsets equal translate(x,y) times the rotation times
                    // translate(-x,-y), which keeps the centre fixed. For rotate(90,10,0), cos is
                    // 0 and sin is 1, giving e=10 and f=-10, so the point (10,0) maps back to
                    // (10,0).
                    matrix[4] = x - cosA * x + sinA * y; // x
                    matrix[5] = y - sinA * x - cosA * y; // y
                    multiplyMatrix(currentM, matrix);
                }
            } else if (cmdName.equals("matrix")) {
                if (numbers.size() == 6) {
                    // a b c d e f
                    float a = numbers.get(0);
                    float b = numbers.get(1);
                    float c = numbers.get(2);
                    float d = numbers.get(3);
                    // x and y are reused here only to hold e and f.
                    x = numbers.get(4);
                    y = numbers.get(5);

                    matrix[0] = a;
                    matrix[1] = b;
                    matrix[2] = c;
                    matrix[3] = d;
                    matrix[4] = x; // x
                    matrix[5] = y; // y
                    multiplyMatrix(currentM, matrix);
                }
            }
        }
        // The combined matrix is applied once, writing the new coordinates directly into the
        // shape's points.
        transformElement(shape, currentM);
    }

    /**
     * Groups are handled by recursing into their children. PolylineShape2 and CompoundPath points
     * are overwritten with x' = a*x + c*y + e and y' = b*x + d*y + f. Any other shape type is left
     * as is, so a transform on a group has no effect on such children.
     */
    private void transformElement(Shape child, float[] currentM) {
        if (child instanceof GroupShape) {
            GroupShape group = (GroupShape) child;
            for (Shape s : group.children) {
                transformElement(s, currentM);
            }
        } else if (child instanceof PolylineShape2) {
            float a = currentM[0];
            float b = currentM[1];
            float c = currentM[2];
            float d = currentM[3];
            float e = currentM[4]; // x
            float f = currentM[5]; // y
            // This branch also covers the boxes from parseRect and parseTextShape, because
            // BoxShape2 is handled here as a PolylineShape2.
            for (Point2D p : ((PolylineShape2) child).getPoints()) {
                float x1 = p.x;
                float y1 = p.y;
                p.x = a * x1 + c * y1 + e;
                p.y = b * x1 + d * y1 + f;
            }
        } else if (child instanceof CompoundPath) {
            float a = currentM[0];
            float b = currentM[1];
            float c = currentM[2];
            float d = currentM[3];
            float e = currentM[4]; // x
            float f = currentM[5]; // y
            for (PolylineShape line : ((CompoundPath) child).getChildren()) {
                for (Point2D p : line.getPoints()) {
                    float x1 = p.x;
                    float y1 = p.y;
                    p.x = a * x1 + c * y1 + e;
                    p.y = b * x1 + d * y1 + f;
                }
            }
        }
    }

    /**
     * Replaces m1 with m1 times m2, with both held as [a c e; b d f; 0 0 1]; m2 is not changed.
     * All of m1 is read into locals first, because m1 is overwritten while the product is still
     * being computed.
     */
    private void multiplyMatrix(float[] m1, float[] m2) {
        float a1 = m1[0];
        float b1 = m1[1];
        float c1 = m1[2];
        float d1 = m1[3];
        float e1 = m1[4];
        float f1 = m1[5];

        float a2 = m2[0];
        float b2 = m2[1];
        float c2 = m2[2];
        float d2 = m2[3];
        float e2 = m2[4];
        float f2 = m2[5];

        float a0 = a1 * a2 + c1 * b2;
        float b0 = b1 * a2 + d1 * b2;
        float c0 = a1 * c2 + c1 * d2;
        float d0 = b1 * c2 + d1 * d2;
        float e0 = a1 * e2 + c1 * f2 + e1;
        float f0 = b1 * e2 + d1 * f2 + f1;

        m1[0] = a0;
        m1[1] = b0;
        m1[2] = c0;
        m1[3] = d0;
        m1[4] = e0;
        m1[5] = f0;
    }

    // a token like "1.5.5" holds several numbers: "1.5" and ".5"
    private void parseNumberToken(ArrayList<Float> num, String token, boolean negative) {
        try {
            // A token that parses to NaN is rejected with IllegalArgumentException; the catch
            // below only takes NumberFormatException, so this error propagates to the caller.
            float value = Float.parseFloat(token);
            if (Float.isNaN(value)) {
                throw new IllegalArgumentException("not a number ");
            }
            if (negative) {
                num.add(-value);
            } else {
                num.add(value);
            }
        } catch (NumberFormatException e) {
            // The fallback splits on dots and keeps empty parts. With at most one dot the token is
            // simply invalid, so it is rethrown, except for an empty token, which is dropped
            // without adding anything.
            String[] parts = token.split("\\.", -1);
            if (parts.length <= 2) {
                if (!token.isEmpty()) {
                    throw e;
                }
                return;
            }
            // The sign applies only to the first number: "-1.5.5" gives -1.5 and 0.5. A part that
            // is still invalid, such as in "1.5.x", throws from inside this catch to the caller.
            String firstNumber = parts[0] + "." + parts[1];
            if (negative) {
                num.add(-Float.parseFloat(firstNumber));
            } else {
                num.add(Float.parseFloat(firstNumber));
            }
            for (int i = 2; i < parts.length; i++) {
                num.add(Float.parseFloat("." + parts[i]));
            }
        }
    }

    // turns one svg path command and its numbers into polyline segments;
    // straight lines may extend the last segment in place
    private ArrayList<PolylineShape> parsePathCommand(char cmd, Point2D current, PolylineShape line, ArrayList<Float> num) {
        // Only M, m and the straight commands may move current in place; curves and arcs leave it,
        // and the caller takes the last point of the last returned segment as the new pen. A
        // straight command extends line when line exists and is not closed, and then returns no
        // segments. Curve and arc segments are marked closed, so a following straight command
        // always starts a new segment rather than appending to a curve's control points.
        ArrayList<PolylineShape> segments = new ArrayList<>();
        // For pair-based commands an odd trailing number is ignored.
        int pairs = num.size() / 2;
        int size = num.size();
        Point2D control = null;
        switch (cmd) {
            // More than one pair builds one segment through all the pairs and leaves current as it
            // is; a single pair moves current. Fewer than two numbers throws
            // IndexOutOfBoundsException.
            case 'M': {
                if (num.size() > 2) {
                    PolylineShape segment = new LabeledLine();
                    for (int i = 0; i < pairs; i++) {
                        segment.addPoint(num.get(i * 2), num.get(i * 2 + 1));
                    }
                    segments.add(segment);
                } else {
                    current.x = num.get(0);
                    current.y = num.get(1);
                }
                break;
            }
            // Each pair is added to the running point; with current (5,5), "m1 1 2 0" gives points
            // (6,6) and (8,6).
            case 'm': {
                if (num.size() > 2) {
                    PolylineShape segment = new LabeledLine();
                    Point2D p = Point2D.of(current.x + num.get(0), current.y + num.get(1));
                    segment.addPoint(p.x, p.y);
                    for (int i = 1; i < pairs; i++) {
                        p.x += num.get(i * 2);
                        p.y += num.get(i * 2 + 1);
                        segment.addPoint(p.x, p.y);
                    }
                    segments.add(segment);
                } else {
                    current.x += num.get(0);
                    current.y += num.get(1);
                }
                break;
            }
            // When extending, every pair is appended and current ends at the last pair. If line
            // ends at (0,0), "L10 0 10 10" appends (10,0) and (10,10) and leaves current at
            // (10,10). A new segment starts at current.
            case 'L': {
                if (line != null && !line.isClosed()) {
                    Point2D p = Point2D.of(current.x, current.y);
                    for (int i = 0; i < pairs; i++) {
                        p.x = num.get(i * 2);
                        p.y = num.get(i * 2 + 1);
                        line.addPoint(num.get(i * 2), num.get(i * 2 + 1));
                    }
                    current.x = p.x;
                    current.y = p.y;
                } else {
                    PolylineShape segment = new LabeledLine();
                    segment.addPoint(current.x, current.y);
                    for (int i = 0; i < pairs; i++) {
                        segment.addPoint(num.get(i * 2), num.get(i * 2 + 1));
                    }
                    segments.add(segment);
                }
                break;
            }
            // Offsets add up pair by pair from current; with current (1,1), "l2 0 0 3" reaches
            // (3,1) and then (3,4).
            case 'l': {
                if (line != null && !line.isClosed()) {
                    Point2D p = Point2D.of(current.x, current.y);
                    for (int i = 0; i < pairs; i++) {
                        p.x += num.get(i * 2);
                        p.y += num.get(i * 2 + 1);
                        line.addPoint(p.x, p.y);
                    }
                    current.x = p.x;
                    current.y = p.y;
                } else {
                    PolylineShape segment = new LabeledLine();
                    Point2D p = Point2D.of(current.x, current.y);
                    segment.addPoint(p.x, p.y);
                    for (int i = 0; i < pairs; i++) {
                        p.x += num.get(i * 2);
                        p.y += num.get(i * 2 + 1);
                        segment.addPoint(p.x, p.y);
                    }
                    segments.add(segment);
                }
                break;
            }
            // Only the first number is used and any further numbers are ignored; with current
            // (2,3), "H7" goes to (7,3). An empty list throws IndexOutOfBoundsException.
            case 'H': {
                if (line != null && !line.isClosed()) {
                    current.x = num.get(0);
                    line.addPoint(num.get(0), current.y);
                } else {
                    PolylineShape segment = new LabeledLine();
                    segment.addPoint(current.x, current.y);
                    segment.addPoint(num.get(0), current.y);
                    segments.add(segment);
                }
                break;
            }
            // With current (2,3), "h4" goes to (6,3).
            case 'h': {
                if (line != null && !line.isClosed()) {
                    current.x += num.get(0);
                    line.addPoint(current.x, current.y);
                } else {
                    PolylineShape segment = new LabeledLine();
                    segment.addPoint(current.x, current.y);
                    segment.addPoint(current.x + num.get(0), current.y);
                    segments.add(segment);
                }
                break;
            }
            // Only the first number is used; with current (2,3), "V8" goes to (2,8).
            case 'V': {
                if (line != null && !line.isClosed()) {
                    current.y = num.get(0);
                    line.addPoint(current.x, num.get(0));
                } else {
                    PolylineShape segment = new LabeledLine();
                    segment.addPoint(current.x, current.y);
                    segment.addPoint(current.x, num.get(0));
                    segments.add(segment);
                }
                break;
            }
            // With current (2,3), "v-1" goes to (2,2).
            case 'v': {
                if (line != null && !line.isClosed()) {
                    current.y += num.get(0);
                    line.addPoint(current.x, current.y);
                } else {
                    PolylineShape segment = new LabeledLine();
                    segment.addPoint(current.x, current.y);
                    segment.addPoint(current.x, current.y + num.get(0));
                    segments.add(segment);
                }
                break;
            }
            // Unless the count is a multiple of six, the command yields nothing. Each cubic is
            // stored as start, first control, second control, end, and the next cubic in the run
            // starts at the previous end.
            case 'C': {
                if (size % 6 == 0) {
                    Point2D p = Point2D.of(current.x, current.y);
                    for (int i = 0; i < size / 6; i++) {
                        PolylineShape segment = new LabeledLine();
                        segment.setClosed(true);
                        segment.addPoint(p.x, p.y);
                        int k = i * 6;
                        segment.addPoint(num.get(k), num.get(k + 1));
                        segment.addPoint(num.get(k + 2), num.get(k + 3));
                        p.x = num.get(k + 4);
                        p.y = num.get(k + 5);
                        segment.addPoint(p.x, p.y);
                        segments.add(segment);
                    }
                }
                break;
            }
            // Offsets are relative to the start of each cubic; with p = (10,10), "c0 5 5 5 5 0"
            // stores (10,10), (10,15), (15,15), (15,10).
            case 'c': {
                if (size % 6 == 0) {
                    Point2D p = Point2D.of(current.x, current.y);
                    for (int i = 0; i < size / 6; i++) {
                        PolylineShape segment = new LabeledLine();
                        segment.setClosed(true);
                        segment.addPoint(p.x, p.y);
                        int k = i * 6;
                        segment.addPoint(p.x + num.get(k), p.y + num.get(k + 1));
                        segment.addPoint(p.x + num.get(k + 2), p.y + num.get(k + 3));
                        p.x += num.get(k + 4);
                        p.y += num.get(k + 5);
                        segment.addPoint(p.x, p.y);
                        segments.add(segment);
                    }
                }
                break;
            }
            // Unless the count is a multiple of four, the command yields nothing; each quadratic
            // is stored as start, control, end.
            case 'Q': {
                if (size % 4 == 0) {
                    Point2D p = Point2D.of(current.x, current.y);
                    for (int i = 0; i < size / 4; i++) {
                        PolylineShape segment = new LabeledLine();
                        segment.setClosed(true);
                        segment.addPoint(p.x, p.y);
                        int k = i * 4;
                        segment.addPoint(num.get(k), num.get(k + 1));
                        p.x = num.get(k + 2);
                        p.y = num.get(k + 3);
                        segment.addPoint(p.x, p.y);
                        segments.add(segment);
                    }
                }
                break;
            }
            // Control and end are offsets from the start of each quadratic, which then moves to
            // that end.
            case 'q': {
                if (size % 4 == 0) {
                    Point2D p = Point2D.of(current.x, current.y);
                    for (int i = 0; i < size / 4; i++) {
                        PolylineShape segment = new LabeledLine();
                        segment.setClosed(true);
                        segment.addPoint(p.x, p.y);
                        int k = i * 4;
                        segment.addPoint(p.x + num.get(k), p.y + num.get(k + 1));
                        p.x += num.get(k + 2);
                        p.y += num.get(k + 3);
                        segment.addPoint(p.x, p.y);
                        segments.add(segment);
                    }
                }
                break;
            }
            // The previous control point is taken as the second-to-last point of line; after a
            // cubic segment this is its second control point. If line is missing or has fewer than
            // three points, nothing is produced and the pen stays where it was.
            case 'S': {
                if (line != null && line.getPoints().size() > 2) {
                    control = line.getPoints().get(line.getPoints().size() - 2).duplicate();
                }
                if (control == null) {
                    return segments;
                }
                if (size % 4 == 0) {
                    Point2D p = Point2D.of(current.x, current.y);
                    for (int i = 0; i < size / 4; i++) {
                        PolylineShape segment = new LabeledLine();
                        segment.setClosed(true);
                        segment.addPoint(p.x, p.y);
                        // previous control point mirrored through the current point
                        Point2D reflected = GeometryUtils.offsetAlong(control, p, GeometryUtils.distance(control, p) * 2);
                        // For example, with the previous control at (0,0) and p at (4,0), the
                        // mirrored control is (8,0).
                        segment.addPoint(reflected.x, reflected.y);
                        int k = i * 4;
                        // The control is replaced with this segment's second control point, so the
                        // next pair of points in the same run mirrors that control.
                        control.x = num.get(k);
                        control.y = num.get(k + 1);
                        segment.addPoint(control.x, control.y);
                        p.x = num.get(k + 2);
                        p.y = num.get(k + 3);
                        segment.addPoint(p.x, p.y);
                        segments.add(segment);
                    }
                }
                break;
            }
            // Works like S, except that the new control and end are offsets from the start of each
            // segment.
            case 's': {
                if (line != null && line.getPoints().size() > 2) {
                    control = line.getPoints().get(line.getPoints().size() - 2).duplicate();
                }
                if (control == null) {
                    return segments;
                }
                if (size % 4 == 0) {
                    Point2D p = Point2D.of(current.x, current.y);
                    for (int i = 0; i < size / 4; i++) {
                        PolylineShape segment = new LabeledLine();
                        segment.setClosed(true);
                        segment.addPoint(p.x, p.y);
                        Point2D reflected = GeometryUtils.offsetAlong(control, p, GeometryUtils.distance(control, p) * 2);
                        segment.addPoint(reflected.x, reflected.y);
                        int k = i * 4;
                        control.x = p.x + num.get(k);
                        control.y = p.y + num.get(k + 1);
                        segment.addPoint(control.x, control.y);
                        p.x += num.get(k + 2);
                        p.y += num.get(k + 3);
                        segment.addPoint(p.x, p.y);
                        segments.add(segment);
                    }
                }
                break;
            }
            // After a quadratic, the second-to-last point of line is its control point. Each
            // reflected control is carried into the next step, so a run of T points keeps
            // mirroring the previous generated control.
            case 'T': {
                if (line != null && line.getPoints().size() > 2) {
                    control = line.getPoints().get(line.getPoints().size() - 2).duplicate();
                }
                if (control == null) {
                    return segments;
                }
                if (size % 2 == 0) {
                    Point2D p = Point2D.of(current.x, current.y);
                    for (int i = 0; i < size / 2; i++) {
                        PolylineShape segment = new LabeledLine();
                        segment.setClosed(true);
                        segment.addPoint(p.x, p.y);
                        control = GeometryUtils.offsetAlong(control, p, GeometryUtils.distance(control, p) * 2);
                        segment.addPoint(control.x, control.y);
                        p.x = num.get(i * 2);
                        p.y = num.get(i * 2 + 1);
                        segment.addPoint(p.x, p.y);
                        segments.add(segment);
                    }
                }
                break;
            }
            // Works like T, with each end point given as an offset from the start of its segment.
            case 't': {
                if (line != null && line.getPoints().size() > 2) {
                    control = line.getPoints().get(line.getPoints().size() - 2).duplicate();
                }
                if (control == null) {
                    return segments;
                }
                if (size % 2 == 0) {
                    Point2D p = Point2D.of(current.x, current.y);
                    for (int i = 0; i < size / 2; i++) {
                        PolylineShape segment = new LabeledLine();
                        segment.setClosed(true);
                        segment.addPoint(p.x, p.y);
                        control = GeometryUtils.offsetAlong(control, p, GeometryUtils.distance(control, p) * 2);
                        segment.addPoint(control.x, control.y);
                        p.x += num.get(i * 2);
                        p.y += num.get(i * 2 + 1);
                        segment.addPoint(p.x, p.y);
                        segments.add(segment);
                    }
                }
                break;
            }
            case 'A':
            case 'a': {
                // Each arc takes seven numbers: rx, ry, rotation, large-arc flag, sweep flag, end
                // x and end y. A flag counts as set only when it equals exactly 1, and an
                // incomplete group of seven makes the whole command yield nothing.
                if (size % 7 == 0) {
                    Point2D start = Point2D.of(current.x, current.y);
                    for (int i = 0; i < size / 7; i++) {
                        int k = i * 7;
                        Point2D end = cmd == 'a'
                                ? Point2D.of(start.x + num.get(k + 5), start.y + num.get(k + 6))
                                : Point2D.of(num.get(k + 5), num.get(k + 6));
                        Point2D radius = Point2D.of(num.get(k), num.get(k + 1));
                        float rotation = num.get(k + 2);
                        boolean largeArc = num.get(k + 3) == 1f;
                        boolean sweep = num.get(k + 4) == 1f;
                        Point2D center = Point2D.of(0, 0);
                        Point2D angles = Point2D.of(0, 0); // x: start angle, y: sweep angle
                        // convertArc writes into center and angles; those two points are used
                        // purely as output holders.
                        PathGeometry.convertArc(start, end, radius, rotation, largeArc, sweep, center, angles);
                        // An arc that cannot be converted stops the run and returns only the
                        // segments built before it.
                        if (Float.isNaN(angles.x) || Float.isNaN(angles.y)) {
                            return segments;
                        }
                        if (Math.abs(angles.y) > Math.PI / 2) {
                            // wide arcs are split into several parts
                            int parts = (int) Math.ceil(Math.abs(angles.y) / (Math.PI / 2));
                            float step = angles.y / parts;
                            float angle = angles.x;
                            for (int j = 0; j < parts; j++) {
                                float next = angle + step;
                                List<Point2D> points = PathGeometry.arcToCubics(center, radius.x, radius.y, angle, next, rotation);
                                LabeledLine arc = new LabeledLine();
                                arc.setClosed(true);
                                arc.getPoints().addAll(points);
                                segments.add(arc);
                                angle = next;
                            }
                        } else {
                            List<Point2D> points = PathGeometry.arcToCubics(center, radius.x, radius.y, angles.x, angles.x + angles.y, rotation);
                            LabeledLine arc = new LabeledLine();
                            arc.setClosed(true);
                            arc.getPoints().addAll(points);
                            segments.add(arc);
                        }
                        // The next arc in the run starts where this one ended; current itself is
                        // not moved.
                        start = end;
                    }
                }
                break;
            }
            default:
                break;
        }
        return segments;
    }

    /**
     * Must be called before load() for the listener to be notified of that load.
     */
    public void setListener(LoadListener listener) {
        this.listener = listener;
    }

    /**
     * Synchronized, so concurrent calls on one instance run one after the other. Each call parses
     * the shape resource again, replaces entries by id and appends the categories again. The
     * listener runs before loaded is set, so a listener that reads loaded sees false. The elapsed
     * time is logged at debug level.
     */
    public synchronized void load() {
        long start = System.currentTimeMillis();
        DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
        DocumentBuilder dBuilder;
        try {
            dBuilder = dbFactory.newDocumentBuilder();
            Document doc = dBuilder.parse(context.getResources().openRawResource(RawIds.shape_library));
            // Every "shape" element in the document, at any depth, is parsed in document order;
            // icon references depend on this order.
            NodeList nodes = doc.getElementsByTagName("shape");
            for (int i = 0; i < nodes.getLength(); i++) {
                Node shape = nodes.item(i);
                // Only the three parser exceptions are caught, so a NumberFormatException from
                // icon padding or a NullPointerException from a missing required attribute
                // propagates out of load().
                parseShape(shape);
            }
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Categories are read even when the shape resource failed to parse.
        loadCategories();

        if (listener != null) {
            listener.onLoaded();
        }
        loaded = true;
        long end = System.currentTimeMillis();
        Log.d("ShapeLibrary", String.format("[timer] load shape library %d", end - start));
    }

    /**
     * Reads the element's attributes into a new ShapeStyle, picks the decoration from the last "g"
     * or "system" child, the label box from the text attribute or a "text" child, and icons from
     * "icon" children. The decoration is then wrapped as an Attachment, a BoundaryGroup or a
     * SmartGroup, or kept as is. The style is stored under its id, except when a plain group turns
     * out empty.
     */
    private void parseShape(Node shape) {
        NodeList shapeContent = shape.getChildNodes();
        ShapeStyle style = new ShapeStyle();
        if (shape.getAttributes().getNamedItem("id") != null) {
            style.text = shape.getAttributes().getNamedItem("id").getNodeValue();
        }
        boolean isIcon = false;
        // Either the presence of a boundary attribute or type="boundary" marks the style filled.
        if (shape.getAttributes().getNamedItem("boundary") != null) {
            style.filled = true;
        }
        if (shape.getAttributes().getNamedItem("type") != null) {
            String type = shape.getAttributes().getNamedItem("type").getNodeValue();
            if ("boundary".equals(type)) {
                style.filled = true;
            } else if ("icon".equals(type)) {
                isIcon = true;
            }
        }
        // The light colours go to strokeColor and fillColor, and the dark ones to
        // defaultStrokeColor and defaultFillColor.
        if (shape.getAttributes().getNamedItem("stroke-light") != null) {
            String color = shape.getAttributes().getNamedItem("stroke-light").getNodeValue();
            style.strokeColor = ThemeColor.fromHex(color);
        }
        if (shape.getAttributes().getNamedItem("stroke-dark") != null) {
            String color2 = shape.getAttributes().getNamedItem("stroke-dark").getNodeValue();
            style.defaultStrokeColor = ThemeColor.fromHex(color2);
        }
        if (shape.getAttributes().getNamedItem("fill-light") != null) {
            String color2 = shape.getAttributes().getNamedItem("fill-light").getNodeValue();
            style.fillColor = ThemeColor.fromHex(color2);
        }
        if (shape.getAttributes().getNamedItem("fill-dark") != null) {
            String color2 = shape.getAttributes().getNamedItem("fill-dark").getNodeValue();
            style.defaultFillColor = ThemeColor.fromHex(color2);
        }
        String category = null;
        // The label attribute is kept in category and later given to SmartGroup.setName, while the
        // category attribute is kept in text and becomes BoundaryGroup.label.
        if (shape.getAttributes().getNamedItem("label") != null) {
            category = shape.getAttributes().getNamedItem("label").getNodeValue();
        }
        String connector = null;
        if (shape.getAttributes().getNamedItem("connector") != null) {
            connector = shape.getAttributes().getNamedItem("connector").getNodeValue();
        }
        String text = null;
        if (shape.getAttributes().getNamedItem("category") != null) {
            text = shape.getAttributes().getNamedItem("category").getNodeValue();
        }
        boolean fitContent = false;
        if (shape.getAttributes().getNamedItem("layout") != null) {
            if (shape.getAttributes().getNamedItem("layout").getNodeValue().equals("auto")) {
                fitContent = true;
            }
        }
        // -1 stands for "not given"; the final resize runs only when both width and height are
        // positive.
        float width = -1f;
        if (shape.getAttributes().getNamedItem("width") != null) {
            try {
                width = Float.parseFloat(shape.getAttributes().getNamedItem("width").getNodeValue());
            } catch (NumberFormatException e) {
                //
            }
        }
        float height = -1f;
        if (shape.getAttributes().getNamedItem("height") != null) {
            try {
                height = Float.parseFloat(shape.getAttributes().getNamedItem("height").getNodeValue());
            } catch (NumberFormatException e) {
                //
            }
        }

        // defaults
        Shape groupChild = null;
        boolean textRemapped = false;
        BoxShape2 labelNodeShape = null;
        // The label box is built at the origin with the declared width and height. textRemapped
        // asks for it to be fitted onto the group bounds later. A "text" child replaces the box
        // but leaves textRemapped true, so the replacement is fitted instead.
        if (shape.getAttributes().getNamedItem("text") != null) {
            labelNodeShape = new BoxShape2(Point2D.of(0, 0), width, height);
            labelNodeShape.setClosed(true);
            String text0 = shape.getAttributes().getNamedItem("text").getNodeValue();
            Anchor direction = Anchor.byName.get(text0);
            if (direction != null) {
                labelNodeShape.setAlignment(direction);
            }
            textRemapped = true;
        }
        ArrayList<Attachment> iconGroups = new ArrayList<>();

        // Children are handled in order, so with several "g" or "system" children only the last
        // one is kept.
        for (int k = 0; k < shapeContent.getLength(); k++) {
            Node item = shapeContent.item(k);
            if (item.getNodeName().equals("g")) {
                groupChild = parseGroup(item);
            }
            if (item.getNodeName().equals("text")) {
                BoxShape2 text2 = parseTextShape(item);
                labelNodeShape = text2;
            }
            if (item.getNodeName().equals("system")) {
                groupChild = parseSystemShape(item);
            }
            if (item.getNodeName().equals("icon")) {
                Attachment shape2 = findIconShape(item);
                if (shape2 != null) {
                    // padX and padY are parsed without a guard, so a value that is not a number
                    // throws out of parseShape.
                    if (item.getAttributes().getNamedItem("padX") != null) {
                        float padX = Float.parseFloat(item.getAttributes().getNamedItem("padX").getNodeValue());
                        shape2.marginX = padX;
                    }
                    if (item.getAttributes().getNamedItem("padY") != null) {
                        float padY = Float.parseFloat(item.getAttributes().getNamedItem("padY").getNodeValue());
                        shape2.marginY = padY;
                    }
                    iconGroups.add(shape2);
                }
            }
        }
        // Groups are handled in three ways: icons become an Attachment with an optional compass
        // anchor, filled shapes a BoundaryGroup with the fill cleared, and everything else a
        // SmartGroup.
        if (groupChild instanceof GroupShape) {
            if (isIcon) {
                Attachment group = new Attachment(((GroupShape) groupChild).children);
                group.setStrokeWidth(groupChild.getStrokeWidth());
                if (shape.getAttributes().getNamedItem("location") != null) {
                    String nodeValue = shape.getAttributes().getNamedItem("location").getNodeValue();
                    // A location value that is not a key of CompassDirection.byName leaves the
                    // Attachment's default anchor.
                    GeometryUtils.CompassDirection direction = GeometryUtils.CompassDirection.byName.get(nodeValue);
                    if (direction != null) {
                        group.anchor = direction;
                    }
                }
                style.decoration = group;
            } else if (style.filled) {
                BoundaryGroup group = new BoundaryGroup(((GroupShape) groupChild).children, labelNodeShape);
                group.setFillColor(null);
                group.label = text;
                style.decoration = group;
            } else {
                GroupShape group = (GroupShape) groupChild;
                if (group.children.size() == 0) {
                    // An empty plain group returns here, so nothing is stored under this id.
                    return;
                }
                if (labelNodeShape != null && textRemapped) {
                    // fit the label box onto the group bounds
                    group.updateBounds();
                    // For example, a 100 by 50 group centred at (60,40) and a 20 by 10 label box
                    // at the origin give resize factors (5,5), and the box is then moved by the
                    // difference between the two centres.
                    labelNodeShape.resize(groupChild.getWidth() / labelNodeShape.getWidth(), groupChild.getHeight() / labelNodeShape.getHeight());
                    labelNodeShape.move(groupChild.getCenter().x - labelNodeShape.getCenter().x, groupChild.getCenter().y - labelNodeShape.getCenter().y);
                }
                SmartGroup group2 = new SmartGroup(group.children, labelNodeShape);
                group2.text2 = style.text;
                group2.setStrokeWidth(groupChild.getStrokeWidth());
                // The group's z-order comes from the layer that destyle set on the parsed group.
                group2.setZOrder(groupChild.getLayer());
                group2.setPaint(style.strokeColor);
                group2.setFillColor(style.fillColor);
                style.decoration = group2;
                if (category != null) {
                    group2.setName(category);
                }
                // layout="auto" sets the selected flag and refreshes the group before clearing its
                // fill; the fill is cleared only after refresh.
                if (fitContent) {
                    group2.setSelected(fitContent);
                    group2.refresh();
                    group2.setFillColor(null);
                }
                // connector="shape" switches the group to mode 1 and rebuilds its outline.
                if ("shape".equals(connector)) {
                    group2.setMode(1);
                    group2.rebuildOutline();
                }
                if (iconGroups.size() > 0) {
                    group2.children2 = iconGroups;
                }
            }
        } else {
            // Reached for system shapes and also when there is no "g" or "system" child, or when
            // the system name is unknown; in those last cases the decoration is null and the
            // resize is skipped.
            style.decoration = groupChild;  // system shape
        }
        if (width > 0 && height > 0 && style.decoration != null) {
            // Scale factors are the declared size over the built size; a declared width of 60 on a
            // decoration 30 wide gives rx = 2.
            float rx = width / style.decoration.getWidth();
            float ry = height / style.decoration.getHeight();
            style.decoration.resize(rx, ry);
        }

        // Stored under the id read from the element; a later shape with the same id replaces this
        // entry.
        shapesById.put(style.text, style);
    }
}
