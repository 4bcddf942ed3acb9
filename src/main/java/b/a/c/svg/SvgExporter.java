/*
 * Builds an SVG DOM for the current diagram by passing each shape to the ElementRenderer
 * registered for its ShapeType, then writes it under Downloads/flowsketch with ShareSettings.title
 * as the file name. The constructor wires the renderers once. Several renderers share the patterns
 * table, whose entries are turned into <pattern> definitions after rendering, and the sequence
 * writer shares the handler table itself. setDiagram must be called before export, which is
 * synchronized so concurrent calls on one instance do not interleave their use of these tables.
 * export records the output file in ShareSettings.attachment, resets it to null if any step
 * throws, and asks the media scanner to index the file.
 */
package b.a.c.svg;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.media.MediaScannerConnection.OnScanCompletedListener;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import app.connector.PolygonShape;
import app.export.svg.ColorFormatter;
import app.export.svg.ComplexWriter;
import app.export.svg.ContainerWriter;
import app.export.svg.CurveWriter;
import app.export.svg.FrameWriter;
import app.export.svg.GroupWriter;
import app.export.svg.GroupWriter2;
import app.export.svg.ImageWriter;
import app.export.svg.ListItemWriter;
import app.export.svg.PathWriter;
import app.export.svg.PathWriter2;
import app.export.svg.RotatedWriter;
import app.export.svg.SequenceWriter;
import app.export.svg.ShapeGroupWriter;
import app.export.svg.SvgBuilder;
import app.export.svg.TextGroupWriter;
import app.files.core.ShareSettings;
import app.shape2.Shape;
import app.shape2.ShapeType;
import app.texture.cache.TextureInfo;
import app.theme.ThemeColor;

import com.pellevex.data.ApplicationData;
import com.pellevex.data.DrawDocument;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Hashtable;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Convert a diagram to SVG.
 * <p>
 * The export handlers are defined here to access the image cache.
 * 
 */
public class SvgExporter {
    private Context context;
    private DrawDocument diagram;

    /**
     * Maps each shape type to the renderer that emits its SVG; a type with no entry is skipped
     * during export.
     */
    private Hashtable<ShapeType, ElementRenderer> handlers = new Hashtable<>();
    
    /**
     * Texture infos keyed by string and shared by reference with several renderers; export turns
     * each value into a <pattern> with an embedded image.
     */
    private Hashtable<String, TextureInfo> patterns = new Hashtable<>();

    public SvgExporter(Context context) {
        this.context = context;

        ShapeGroupWriter connector = new ShapeGroupWriter();
        ComplexWriter polyline = new ComplexWriter();
        GroupWriter2 compound = new GroupWriter2();
        RotatedWriter figure = new RotatedWriter();
        // Renderers receive this same table object, so any entries they add while rendering are
        // the ones export later writes into <defs>.
        figure.images = patterns;
        PathWriter polygon = new PathWriter();
        polygon.images = patterns;
        ImageWriter ellipse = new ImageWriter();
        ellipse.fontCache = patterns;
        PathWriter2 wedge = new PathWriter2();
        wedge.fontCache = patterns;
        SequenceWriter group = new SequenceWriter();
        group.imageMap = patterns;
        // The sequence writer gets the live handler table, so it can look up renderers for other
        // types, including those registered below this line.
        group.writers = handlers;
        ContainerWriter boundary = new ContainerWriter();
        boundary.images = patterns;
        FrameWriter rectangle = new FrameWriter();
        rectangle.images = patterns;
        CurveWriter line = new CurveWriter();
        line.images = patterns;
        TextGroupWriter swimlane = new TextGroupWriter();
        ListItemWriter horizontal = new ListItemWriter();
        GroupWriter grouping = new GroupWriter();

        handlers.put(ShapeType.SMARTGROUP, compound);
        // A single RotatedWriter instance serves both SMARTBOX and SDIAMOND.
        handlers.put(ShapeType.SMARTBOX, figure);
        handlers.put(ShapeType.SDIAMOND, figure);
        handlers.put(ShapeType.CONNECTOR, connector);
        handlers.put(ShapeType.LINEARROW, polyline);
        handlers.put(ShapeType.SMARTROUND, ellipse);
        handlers.put(ShapeType.SMARTTRIANGLE, wedge);
        handlers.put(ShapeType.EVENT, polygon);
        handlers.put(ShapeType.SEQUENCE, group);

        handlers.put(ShapeType.DOCUMENT, line);
        handlers.put(ShapeType.BOUNDARY_BOX, boundary);
        handlers.put(ShapeType.SWIMLANE, swimlane);
        handlers.put(ShapeType.HSWIMLANE, horizontal);
        handlers.put(ShapeType.SEQUENCEFRAME, rectangle);

        handlers.put(ShapeType.BOUNDARYGROUP, grouping);
    }

    /**
     * Write SVG XML from the diagram to the downloads folder of the external storage.
     * 
     * @param menu
     *            the file name to write; receives the written file
     * @param width
     *            the drawing width
     * @param height
     *            the drawing height
     * @param xCorner
     *            the left corner x-position
     * @param yCorner
     *            the top corner y-position
     * @param sel
     *            an extra shape to export
     */
    synchronized public void export(ShareSettings menu, float width, float height, float xCorner, float yCorner, PolygonShape sel) {
        try {
            boolean externalStorageAvailable = false;
            boolean externalStorageWriteable = false;
            String state = Environment.getExternalStorageState();

            if (Environment.MEDIA_MOUNTED.equals(state)) {
                // We can read and write the media
                externalStorageAvailable = externalStorageWriteable = true;
            } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
                // We can only read the media
                externalStorageAvailable = true;
                externalStorageWriteable = false;
            } else {
                // Something else is wrong. It may be one of many other states,
                // but all we need to know is we can neither read nor write
                externalStorageAvailable = externalStorageWriteable = false;
            }

            // The storage state is only logged; export continues either way, and a failed write
            // later is handled by the catch.
            if (externalStorageAvailable && externalStorageWriteable) {
                Log.i("External", "writeable");
            } else {
                Log.e("External", "not writeable");
            }

            // create folder
            String base = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + File.separator
                    + "flowsketch";
            // The target folder is Downloads/flowsketch; mkdirs is attempted when the path is
            // missing or is not a directory.
            File directory = new File(base);
            if (!directory.exists() || !directory.isDirectory()) {
                directory.mkdirs();
            }

              String name = menu.title;
            File file = new File(base, name);
            // The attachment is set before writing so callers can use it, and the catch clears it
            // again on failure.
            menu.attachment = file;

            DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder docBuilder = docFactory.newDocumentBuilder();

            // root elements
            Document doc = docBuilder.newDocument();
            Element svg = doc.createElement("svg");
            svg.setAttribute("width", width + "");
            svg.setAttribute("height", height + "");
            // The viewBox uses the same corner and size as the width and height, so one user unit
            // maps to one output pixel; e.g. corner (10,20) and size 300x200 give "10.0 20.0 300.0
            // 200.0", since floats print with a decimal part.
            svg.setAttribute("viewBox", xCorner + " " + yCorner + " " + width + " " + height);
            svg.setAttribute("xmlns", "http://www.w3.org/2000/svg");
            svg.setAttribute("xmlns:xlink", "http://www.w3.org/1999/xlink");
            svg.setAttribute("version", "1.1");

            doc.appendChild(svg);

            // background rectangle
            Element rect = doc.createElement("rect");
            // The background rectangle covers exactly the viewBox and is the first painted child,
            // so shapes appended after it paint over it.
            rect.setAttribute("x", xCorner + "");
            rect.setAttribute("y", yCorner + "");
            rect.setAttribute("width", width + "");
            rect.setAttribute("height", height + "");

            rect.setAttribute("fill", ColorFormatter.toCss(ThemeColor.background));
            svg.appendChild(rect);

            // Layers are rendered in this order: shapes, images, texts, lines, then the extra
            // shape; a type missing from handlers is skipped silently.
            for (Shape s : diagram.getShapes()) {
                ElementRenderer w = handlers.get(s.getType());
                if (w != null) {
                    w.render(s, doc);
                }
            }

            for (Shape s : diagram.getImages()) {
                ElementRenderer w = handlers.get(s.getType());
                if (w != null) {
                    w.render(s, doc);
                }
            }

            for (Shape s : diagram.getTexts()) {
                ElementRenderer w = this.handlers.get(s.getType());
                if (w != null) {
                    w.render(s, doc);
                }
            }

            for (Shape s : diagram.getLines()) {
                ElementRenderer w = this.handlers.get(s.getType());
                if (w != null) {
                    w.render(s, doc);
                }
            }
 
            if (sel != null) {
                ElementRenderer w = this.handlers.get(sel.getType());
                if (w != null) {
                    // render the given extra shape as well
                    w.render(sel, doc);
                }
            }
      

            // embed the Font Awesome icon font
            if (ApplicationData.storage.usingIcons) {
                // The style block carrying the icon font as a data URI is inserted as the first
                // child of the svg element.
                Element style = doc.createElement("style");
                style.setTextContent("@font-face {\n" + "font-family: \"fontawesome\";\n" + "src:url(\""
                        + SvgBuilder.fontDataUri(context) + "\");\n" + "}\n");

                doc.getDocumentElement().insertBefore(style, doc.getDocumentElement().getFirstChild());
            }

            
            // This runs after all rendering so that it sees every entry placed in patterns during
            // this export.
            if (!patterns.isEmpty()) {
                Element defs = doc.createElement("defs");
                
                for (TextureInfo info : patterns.values()) {
                    Element pattern = doc.createElement("pattern");
                    pattern.setAttribute("id", info.textureId);
                    // With objectBoundingBox units and a size of 1, each pattern is one image
                    // stretched, without keeping its aspect ratio, over the bounding box of the
                    // shape that uses it.
                    pattern.setAttribute("patternUnits", "objectBoundingBox");
                    pattern.setAttribute("patternContentUnits", "objectBoundingBox");
                    pattern.setAttribute("preserveAspectRatio", "none");
                    pattern.setAttribute("width", "1");
                    pattern.setAttribute("height", "1");
                    defs.appendChild(pattern);
                    
                    Element element = doc.createElement("image");
                    element.setAttribute("x", "0");
                    element.setAttribute("y", "0");
                    element.setAttribute("preserveAspectRatio", "none");
                    element.setAttribute("width", "1");
                    element.setAttribute("height", "1");
                    // The image is embedded as a data URI built by SvgBuilder rather than linked.
                    element.setAttribute("xlink:href", SvgBuilder.imageDataUri(info, context));
                    pattern.appendChild(element);
                }
                
                // defs is inserted ahead of the style element, so the final child order is defs,
                // style, background rect, then the rendered shapes.
                doc.getDocumentElement().insertBefore(defs, doc.getDocumentElement().getFirstChild());
               
            }

            FileOutputStream output = null;
            // Opening the stream creates the file, or truncates it if a file with that title
            // already exists.
            output = new FileOutputStream(menu.attachment);

            // write file
            TransformerFactory transformerFactory = TransformerFactory.newInstance();
            Transformer transformer = transformerFactory.newTransformer();
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            DOMSource source = new DOMSource(doc);

            StreamResult result = new StreamResult(output);
            transformer.transform(source, result);
            output.close();

            // Tell the media scanner about the new file so that it is
            // immediately available to the user.
            MediaScannerConnection.scanFile(context, new String[] { menu.attachment.getAbsolutePath() }, null, new OnScanCompletedListener() {
                public void onScanCompleted(String u, Uri uri) {
                    // nothing to do once the file is scanned
                }
            });

        } catch (Exception e) {
            // All failures are only logged; menu.attachment is cleared so no missing or partial
            // file is shared.
            e.printStackTrace();
            menu.attachment = null;
        }

    }

    /**
     * @param diagram
     *            the diagram to set
     */
    public void setDiagram(DrawDocument diagram) {
        // This must be set before export; with no diagram the first loop throws, the catch logs
        // it, and attachment ends up null.
        this.diagram = diagram;
    }

}
