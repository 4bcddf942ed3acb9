/*
 * Renders a polygon shape inside a "g", choosing a rect or a polygon element by updateBounds, then
 * adds its label; the group is appended to the root last.
 */
package app.export.svg;

import b.a.c.svg.ElementRenderer;
import app.shape2.Shape;
import app.connector.PolygonShape;
import app.texture.cache.TextureInfo;

import java.util.Hashtable;
import java.util.Locale;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Writes a polygon shape inside a "g", rotated about its center by the truncated rotation value
 * whenever that value is not zero.
 */
public class RotatedWriter implements ElementRenderer {
    /**
     * Receives any texture the shape uses, keyed by texture id.
     */
    public Hashtable<String, TextureInfo> images;

    @Override
    public void render(Shape shape, Document document) {
        if (!(shape instanceof PolygonShape)) {
            return;
        }
        PolygonShape polygon = (PolygonShape) shape;

        Element element = document.createElement("g");
        element.setAttribute("id", "s" + shape.hashCode());

        if ((int) polygon.getRotation() != 0) {
            element.setAttribute("transform", String.format(Locale.US, "rotate(%d,%f,%f)",
                    (int) shape.getRotation(), shape.getCenter().x, shape.getCenter().y));
        }

        // When updateBounds is true, the rect is written whatever the point count, built from
        // center, width and height. polygon, by contrast, also requires exactly four points.
        if (polygon.updateBounds()) {
            Node node = SvgBuilder.rectangle(polygon, document, images);
            element.appendChild(node);
        } else {
            Node node = SvgBuilder.polygon(polygon, document, images);
            element.appendChild(node);
        }

        SvgBuilder.addTextLabel(polygon, document, element);
        document.getDocumentElement().appendChild(element);
    }
}
