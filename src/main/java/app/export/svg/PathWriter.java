/*
 * Renders a hex shape through SvgBuilder.polygon inside a "g" with id "s" plus the hash code,
 * followed by its label. The group joins the root only after both children are added.
 */
package app.export.svg;

import b.a.c.svg.ElementRenderer;
import app.shape2.Shape;
import app.shapes2.HexShape;
import app.texture.cache.TextureInfo;

import java.util.Hashtable;
import java.util.Locale;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Writes a hex shape as a bezier path inside a "g", with the same rotation as the
 * other rotated writers.
 */
public class PathWriter implements ElementRenderer {
    public Hashtable<String, TextureInfo> images;

    @Override
    public void render(Shape shape, Document document) {
        if (!(shape instanceof HexShape)) {
            return;
        }
        Element element = document.createElement("g");
        element.setAttribute("id", "s" + shape.hashCode());

        if ((int) shape.getRotation() != 0) {
            element.setAttribute("transform", String.format(Locale.US, "rotate(%d,%f,%f)",
                    (int) shape.getRotation(), shape.getCenter().x, shape.getCenter().y));
        }

        HexShape hex = (HexShape) shape;

        // polygon writes a rect instead when the shape reports updateBounds true and has exactly
        // four points; otherwise it writes a polygon element with the shape's points.
        Node node = SvgBuilder.polygon(hex, document, images);
        element.appendChild(node);

        SvgBuilder.addTextLabel(hex, document, element);
        document.getDocumentElement().appendChild(element);
    }
}
