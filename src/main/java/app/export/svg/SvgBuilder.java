/*
 * Static helpers that turn diagram shapes into SVG DOM nodes and build base64 data URIs for
 * embedded images and the icon font. Each shape helper creates one element with id "s" plus the
 * hash code, colors from ColorFormatter, and a 7-on, 7-off dash for dashed lines; the caller
 * appends the returned node. Texture fills register the TextureInfo in the caller's map under its
 * texture id and refer to it as url(#id), so that map must be non-null whenever a shape has a
 * texture.
 */
package app.export.svg;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.util.Log;

import app.render.font.FontAtlas;
import app.shape2.BaseShape;
import app.shape2.CompoundPath;
import app.shape2.EllipseShape;
import app.shape2.PathShapeRenderer;
import app.shape2.Point2D;
import app.shape2.PolylineShape;
import app.shapes2.RectShape;
import app.theme.ThemeColor;
import app.font.FontSpec;
import app.draw.LinkInfo;
import app.draw.Paragraph;
import app.draw.ShapeTextLayout;
import app.draw.TextBlock;
import app.draw.TextRun;
import app.texture.cache.TextureCache;
import app.texture.cache.TextureInfo;
import app.diagram.util.TextCodec;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Locale;

import org.apache.commons.lang.StringUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SvgBuilder {
    /**
     * Appends the shape's text as a "g" of text nodes under root, wrapped in an "a" when a web
     * link is found. Nothing is added when the shape yields no layout.
     */
    public static void addTextLabel(BaseShape item, Document document, Node root) {

        float ratio = 0.7f;
        // A new atlas is built and configured identically on every call, and the layout measures
        // runs with it, so each label is laid out with the same font settings.
        FontAtlas fontAtlas = new FontAtlas();
        fontAtlas.configure(Typeface.SANS_SERIF, 20, 2, 2, ratio);

        ShapeTextLayout layout = item.createLayout(fontAtlas);
        if (layout != null) {
            ArrayList<LinkInfo> links = layout.getConnectors();

            String link = null;

            // the first web address among the links becomes the text's hyperlink
            search:
            {
                if (links != null && links.size() > 0) {
                    for (LinkInfo info : links) {
                        if (info.label.matches("^(https?)://.*$")) {
                            link = info.label;
                            info.active = true;
                            info.enabled = true;
                            break search;
                        }
                    }
                }
            }

            Element elTextGroup = document.createElement("g");
            elTextGroup.setAttribute("id", "t" + item.hashCode());
            // The text group gets its own transform when isAngleSet is true, using the angle
            // truncated to whole degrees.
            if (item.isAngleSet()) {
                elTextGroup.setAttribute("transform", String.format(Locale.US, "rotate(%d,%f,%f)",
                        (int) item.getAngle(), item.getCenter().x, item.getCenter().y));
            }

            // isEmpty is true for null, so without a link the group goes straight under root.
            if (!StringUtils.isEmpty(link)) {
                Element elLink = document.createElement("a");
                elLink.setAttribute("xlink:href", link);
                elLink.appendChild(elTextGroup);
                root.appendChild(elLink);
            } else {
                root.appendChild(elTextGroup);
            }

            // Runs are emitted block by block and paragraph by paragraph, each as one text node at
            // its own laid-out x and y.
            for (TextBlock block : layout.getBlocks()) {

                for (Paragraph paragraph : block.paragraphs) {
                    for (TextRun run : paragraph.runs) {
                        String text = run.text.toString();
                        float left = run.x;
                        float top = run.y;

                        Node node = SvgBuilder.text(text, document, left, top, run.font.style, run.scale,
                                run.font, item.getTextColor(), layout.measureWidth(run.text.toString(), run.font));

                        elTextGroup.appendChild(node);

                        if (run.drawable != null) {
                            // The drawable's stroke color is overwritten with the text color
                            // before it is written, which changes the drawable itself.
                            run.drawable.setStrokeColor(item.getTextColor());
                            Node node2 = SvgBuilder.path(run.drawable, document);
                            elTextGroup.appendChild(node2);
                        }
                    }
                }
            }
        }
    }

    /**
     * Writes the shape's bounding box as an SVG rect; polygon also delegates here for rounded
     * four-point shapes.
     */
    public static Node rectangle(PathShapeRenderer item, Document document,
                                 Hashtable<String, TextureInfo> images) {
        Element element = document.createElement("rect");

        // Converts the center to the top-left corner: center (50,30), width 40 and height 20 give
        // x 30.0 and y 20.0.
        float left = item.getCenter().x - item.getWidth() / 2;
        float top = item.getCenter().y - item.getHeight() / 2;

        element.setAttribute("id", "s" + item.hashCode());
        // String concatenation uses Float.toString, so numbers always use "." regardless of
        // locale.
        element.setAttribute("x", "" + left);
        element.setAttribute("y", "" + top);
        element.setAttribute("width", "" + item.getWidth());
        element.setAttribute("height", "" + item.getHeight());

        // texture settings
        if (item.getPaint() != null && item.getPaint().info != null) {

            TextureInfo texture = item.getPaint().info;
            // Hashtable.put replaces an entry with the same id, so a texture shared by several
            // shapes is kept once; the map must not be null here.
            images.put(texture.textureId, texture);
            element.setAttribute("fill", "url(#" + texture.textureId + ")");
        } else {
            element.setAttribute("fill", ColorFormatter.toCss(item.getFillColor()));
            // Only shapes that are not closed get stroke attributes; a closed shape is written
            // with fill alone.
            if (!item.isClosed()) {
                element.setAttribute("stroke-width", "" + item.getStrokeWidth());
                element.setAttribute("stroke", ColorFormatter.toCss(item.getStrokeColor()));
            }
        }

        if (item.updateBounds()) {
            // Both radii take the same buildOutline value.
            element.setAttribute("rx", "" + item.buildOutline());
            element.setAttribute("ry", "" + item.buildOutline());
        }

        if (item.getLineStyle() == PolylineShape.LineStyle.DASHED) {
            element.setAttribute("stroke-dasharray", "7.0 7.0");
        }

        return element;
    }

    /**
     * The font size attribute comes from the font's size field; the style and measuredWidth
     * arguments leave size unchanged, and measuredWidth is not written.
     */
    public static Node text(String text, Document document, float left, float top, int style,
                            float scale, FontSpec font, ThemeColor headColor, float measuredWidth) {
        Element element = document.createElement("text");
        // preserve keeps the run's leading, trailing and repeated spaces.
        element.setAttribute("xml:space", "preserve");
        element.setAttribute("x", "" + left);
        element.setAttribute("y", "" + top);

        // family must be non-null. The check is exact and case-sensitive, so any other family
        // falls back to the generic sans list.
        if (font.family.equals("fontawesome"))
            element.setAttribute("font-family", "fontawesome");
        else
            element.setAttribute("font-family", "Sans,Helvetica");

        // Styles compare by equality, so BOLD_ITALIC, a separate Typeface constant, gets neither
        // weight nor italic.
        if (style == Typeface.BOLD) {
            element.setAttribute("font-weight", "bold");
        } else if (style == Typeface.ITALIC) {
            element.setAttribute("font-style", "italic");
        }

        // A null color falls back to ThemeColor.textDefault; a transparent one yields fill "none".
        if (headColor != null) {
            element.setAttribute("fill", ColorFormatter.toCss(headColor));
        } else {
            element.setAttribute("fill", ColorFormatter.toCss(ThemeColor.textDefault));
        }

        element.setAttribute("font-size", "" + font.size);

        element.setTextContent(text);

        return element;
    }

    public static Node polygon(PathShapeRenderer item, Document document,
                               Hashtable<String, TextureInfo> images) {

        // a rounded four-point shape is written as a rect with corner radii
        if (item.updateBounds() && item.getPoints().size() == 4) {
            return rectangle(item, document, images);
        }

        Element element = document.createElement("polygon");
        // pointsString lists every point as "x,y ", e.g. (0,0),(10,0),(5,8) gives "0.0,0.0
        // 10.0,0.0 5.0,8.0 ".
        String points = pointsString(item.getPoints());

        element.setAttribute("id", "s" + item.hashCode());
        element.setAttribute("points", points);

        // texture settings
        if (item.getPaint() != null && item.getPaint().info != null) {

            TextureInfo texture = item.getPaint().info;
            // Same texture registration as in rectangle; images must be non-null for textured
            // shapes.
            images.put(texture.textureId, texture);
            element.setAttribute("fill", "url(#" + texture.textureId + ")");
        } else {
            element.setAttribute("fill", ColorFormatter.toCss(item.getFillColor()));
            // As in rectangle, stroke attributes are written only for shapes that are not closed.
            if (!item.isClosed()) {
                element.setAttribute("stroke-width", "" + item.getStrokeWidth());
                element.setAttribute("stroke", ColorFormatter.toCss(item.getStrokeColor()));
            }
        }

        if (item.getLineStyle() == PolylineShape.LineStyle.DASHED) {
            element.setAttribute("stroke-dasharray", "7.0 7.0");
        }

        return element;
    }

    /**
     * Writes an ellipse centered on the shape's center with radii of half its width and height; 40
     * by 20 gives rx 20.0 and ry 10.0.
     */
    public static Node ellipse(EllipseShape item, Document document, Hashtable<String, TextureInfo> images) {

        Element element = document.createElement("ellipse");

        element.setAttribute("id", "s" + item.hashCode());
        element.setAttribute("cx", "" + item.getCenter().x);
        element.setAttribute("cy", "" + item.getCenter().y);
        element.setAttribute("rx", "" + item.getWidth() / 2);
        element.setAttribute("ry", "" + item.getHeight() / 2);

        // texture settings
        if (item.getPaint() != null && item.getPaint().info != null) {

            TextureInfo texture = item.getPaint().info;
            images.put(texture.textureId, texture);
            element.setAttribute("fill", "url(#" + texture.textureId + ")");
        } else {
            element.setAttribute("fill", ColorFormatter.toCss(item.getFillColor()));
            // Unlike rectangle and polygon, an untextured ellipse always gets a stroke.
            element.setAttribute("stroke-width", "" + item.getStrokeWidth());
            element.setAttribute("stroke", ColorFormatter.toCss(item.getStrokeColor()));
        }

        if (item.getLineStyle() == PolylineShape.LineStyle.DASHED) {
            element.setAttribute("stroke-dasharray", "7.0 7.0");
        }

        return element;
    }

    /**
     * Writes a polyline as an unfilled path: a single curve command for closed shapes, or straight
     * segments for open ones.
     */
    public static Node path(PolylineShape item, Document document) {

        Element element = document.createElement("path");

        element.setAttribute("id", "s" + item.hashCode());
        if( item.isClosed()) {

            // cubic curve for more than three points, quadratic otherwise
            StringBuilder builder = new StringBuilder();
            ArrayList<Point2D> points = item.getPoints();
            builder.append(" M");

            for (Point2D pt : points) {
                // The test is by reference, so only entries that are the same object as the first
                // point take this branch and emit the command letter after it.
                if (pt == points.get(0)) {
                    builder.append(pt.x);
                    builder.append(",");
                    builder.append(pt.y);
                    builder.append(" ");

                    // Four points (0,0),(10,0),(20,5),(30,0) give " M0.0,0.0  C10.0,0.0 20.0,5.0
                    // 30.0,0.0 ", one cubic segment. Three points give a Q with two pairs, one
                    // quadratic segment.
                    if (points.size() > 3) {
                        builder.append(" C");
                    } else {
                        builder.append(" Q");
                    }
                } else {
                    builder.append(pt.x);
                    builder.append(",");
                    builder.append(pt.y);
                    builder.append(" ");
                }
            }

            element.setAttribute("d", builder.toString());

        }else {
            // After the first pair, SVG reads further coordinate pairs as implicit line-to
            // commands, so this draws straight segments through every point.
            element.setAttribute("d", "M " + SvgBuilder.pointsString(item.getPoints()));
        }
        // Paths are never filled, even when closed.
        element.setAttribute("fill", "none");
        element.setAttribute("stroke-width", "" + item.getStrokeWidth());
        element.setAttribute("stroke", ColorFormatter.toCss(item.getStrokeColor()));

        if (item.getLineStyle() == PolylineShape.LineStyle.DASHED) {
            element.setAttribute("stroke-dasharray", "7.0 7.0");
        }

        return element;
    }

    /**
     * Joins the child polylines into one path: each child continues from the current point, and a
     * child whose index appears in getIndices starts a new sub-path.
     */
    public static Node curvedPath(CompoundPath item, Document document) {

        Element element = document.createElement("path");

        element.setAttribute("id", "s" + item.hashCode());

        StringBuilder builder = new StringBuilder();
        ArrayList<PolylineShape> children = item.getChildren();
        builder.append(" M");

        // Requires at least one child with at least one point; an empty list throws
        // IndexOutOfBoundsException from get.
        Point2D firstPoint = children.get(0).getPoints().get(0);
        builder.append(firstPoint.x);
        builder.append(",");
        builder.append(firstPoint.y);
        builder.append(" ");

        int counter = 0;
        // -1 never equals counter, which starts at 0, so with no indices no sub-path break ever
        // happens.
        int nextIndex = -1;

        // child indexes at which a new sub-path starts
        ArrayList<Integer> indexes = item.getIndices();

        int indexLen = indexes.size();
        int indexCounter = 0;

        if (indexes.size() > 0) {
            nextIndex = indexes.get(indexCounter);
            indexCounter++;
        }

        for (PolylineShape line : children) {
            ArrayList<Point2D> points = line.getPoints();

            // When this child starts a sub-path, the next break index is fetched first. Once
            // indices run out, nextIndex keeps its last value, which counter then passes and never
            // meets again.
            if (nextIndex == counter) {

                if (indexCounter < indexLen) {
                    nextIndex = indexes.get(indexCounter);
                    indexCounter++;
                }

                // Closes the current sub-path and moves to this child's first point. With indices
                // [2], children 0 and 1 continue from the first M and child 2 begins with "ZM".
                builder.append("ZM");
                builder.append(points.get(0).x);
                builder.append(",");
                builder.append(points.get(0).y);
            }

            counter++;

            // Each child's first point writes only its command letter, never its coordinates, so
            // its segment starts from wherever the path currently stands. An open child A,B,C adds
            // " L" then B and C.
            for (Point2D pt : line.getPoints()) {
                if (line.isClosed()) {
                    if (pt == points.get(0)) {
                        // Closed children get C when they have more than three points, else Q,
                        // matching path.
                        if (points.size() > 3) {
                            builder.append(" C");
                        } else {
                            builder.append(" Q");
                        }
                    } else {
                        builder.append(pt.x);
                        builder.append(",");
                        builder.append(pt.y);
                        builder.append(" ");
                    }

                } else {
                    if (pt == points.get(0)) {
                        builder.append(" L");
                    } else {
                        builder.append(pt.x);
                        builder.append(",");
                        builder.append(pt.y);
                        builder.append(" ");
                    }
                }
            }
        }

        String segment = builder.toString();

        if (item.isClosed()) {
            // A closed compound path also closes its last sub-path.
            segment += " z";
        }
        element.setAttribute("d", segment);
        // No dash style or texture is applied here.
        element.setAttribute("fill", ColorFormatter.toCss(item.getFillColor()));
        element.setAttribute("stroke-width", "" + item.getStrokeWidth());
        element.setAttribute("stroke", ColorFormatter.toCss(item.getStrokeColor()));
        return element;
    }

    /**
     * Lists points as "x,y " pairs with a trailing space; an empty list gives "", and 3 is written
     * as "3.0".
     */
    public static String pointsString(ArrayList<Point2D> points) {
        StringBuilder builder = new StringBuilder();
        for (Point2D pt : points) {
            builder.append(pt.x);
            builder.append(",");
            builder.append(pt.y);
            builder.append(" ");
        }
        return builder.toString();
    }

    /**
     * Returns a PNG data URI for the texture, or null if reading an asset fails.
     */
    public static String imageDataUri(TextureInfo texture, Context context) {
        StringBuilder builder = new StringBuilder();
        builder.append("data:image/png;base64,");

        AssetManager assetManager = context.getAssets();
        // Asset textures are read and encoded here. For any other texture, whatever text
        // TextureCache.readEntryText returns is appended unchanged after the prefix.
        if (texture.inAssets) {

            BufferedInputStream fileStream = null;
            try {
                // get the image resource
                fileStream = new BufferedInputStream(assetManager.open(texture.filePath));
                // available() serves as the size, and one read fills the buffer; byteCount is
                // passed so only the bytes actually read are encoded. If nothing is available, the
                // URI is just the prefix.
                if (fileStream.available() > 0) {
                    byte[] buffer = new byte[fileStream.available()];
                    int byteCount = fileStream.read(buffer);

                    builder.append(TextCodec.encode(buffer, byteCount));
                }
            } catch (IOException e) {
                Log.e("PDFFileUtil", "error reading png image");
                return null;
            }
        } else {
            builder.append(TextureCache.readEntryText(context, texture));
        }

        return builder.toString();
    }

    /**
     * Builds a WOFF data URI from the bundled icon font asset, using the same single-read pattern
     * as imageDataUri. It returns null on an IOException, and just the prefix if the stream
     * reports nothing available.
     */
    public static String fontDataUri(Context context) {
        StringBuilder builder = new StringBuilder();
        builder.append("data:font/woff;charset=utf-8;base64,");

        AssetManager assetManager = context.getAssets();
        BufferedInputStream fileStream = null;
        try {
            // get the font resource
            fileStream = new BufferedInputStream(assetManager.open("font/fontawesome-webfont.woff"));
            if (fileStream.available() > 0) {
                byte[] buffer = new byte[fileStream.available()];
                int byteCount = fileStream.read(buffer);

                builder.append(TextCodec.encode(buffer, byteCount));
            }
        } catch (IOException e) {
            Log.e("PDFFileUtil", "error reading png image");
            return null;
        }

        return builder.toString();
    }

    /**
     * Writes a path that starts with M plus all outline points, then the corner points, with one C
     * placed after the first corner. The texture map argument is not used.
     */
    public static Node bezierPath(RectShape item, Document document, Hashtable<String, TextureInfo> images) {

        Element element = document.createElement("path");

        StringBuilder builder = new StringBuilder();
        builder.append(" M");
        // The outline points follow M directly as a space-separated list, so every pair after the
        // first is an implicit line-to ending at the last outline point.
        builder.append(SvgBuilder.pointsString(item.getPoints()));

        ArrayList<Point2D> points = item.getCornerPoints();

        for (Point2D pt : points) {
            // As in path, this compares by reference; the corner pairs after the C become its
            // control and end points.
            if (pt == points.get(0)) {
                builder.append(pt.x);
                builder.append(",");
                builder.append(pt.y);
                builder.append(" ");

                builder.append(" C");
            } else {
                builder.append(pt.x);
                builder.append(",");
                builder.append(pt.y);
                builder.append(" ");
            }
        }

        String segment = builder.toString();

        element.setAttribute("id", "s" + item.hashCode());
        element.setAttribute("d", segment);
        // Fill comes from the fill color alone.
        element.setAttribute("fill", ColorFormatter.toCss(item.getFillColor()));
        element.setAttribute("stroke-width", "" + item.getStrokeWidth());
        element.setAttribute("stroke", ColorFormatter.toCss(item.getStrokeColor()));

        if (item.getLineStyle() == PolylineShape.LineStyle.DASHED) {
            element.setAttribute("stroke-dasharray", "7.0 7.0");
        }
        return element;
    }
}
