/*
 * Renders a rect shape as a bezier path plus its label inside a "g" that may rotate about the
 * shape's center. The group is attached to the root only after both children are added.
 */
package app.export.svg;

import b.a.c.svg.ElementRenderer;
import app.shape2.Shape;
import app.shapes2.RectShape;
import app.texture.cache.TextureInfo;

import java.util.Hashtable;
import java.util.Locale;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class CurveWriter implements ElementRenderer {
    public Hashtable<String, TextureInfo> images;

    @Override
    public void render(Shape shape, Document document) {
        if (!(shape instanceof RectShape)) {
            return;
        }
        Element element = document.createElement("g");
        element.setAttribute("id", "s" + shape.hashCode());

        // The cast truncates, so a rotation of 0.9 writes no transform and 45.7 writes
        // rotate(45,...).
        if ((int) shape.getRotation() != 0) {
            // Locale.US keeps a "." decimal point, e.g. "12.500000", whatever the device locale.
            element.setAttribute("transform", String.format(Locale.US, "rotate(%d,%f,%f)",
                    (int) shape.getRotation(), shape.getCenter().x, shape.getCenter().y));
        }

        RectShape rect = (RectShape) shape;

        Node node = SvgBuilder.bezierPath(rect, document, images);
        element.appendChild(node);

        SvgBuilder.addTextLabel(rect, document, element);
        document.getDocumentElement().appendChild(element);
    }
}
