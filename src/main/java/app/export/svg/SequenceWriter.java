/*
 * Renders a composite shape as a "g". The head is drawn through a writer looked up by the head's
 * type, or the composite itself is drawn as a polygon when there is no head. Then come the body
 * path, the label, and one polygon per child node.
 */
package app.export.svg;

import b.a.c.svg.ElementRenderer;
import app.shape2.Shape;
import app.shape2.ShapeType;
import app.connector.CompositeShape;
import app.connector.ShapeNode;
import app.texture.cache.TextureInfo;

import java.util.Hashtable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SequenceWriter implements ElementRenderer {
    /**
     * Empty after construction; callers must register writers by shape type before rendering.
     */
    public Hashtable<ShapeType, ElementRenderer> writers;
    /**
     * Used only for the headless fallback polygon; child node polygons get no map.
     */
    public Hashtable<String, TextureInfo> imageMap;

    public SequenceWriter() {
        writers = new Hashtable<ShapeType, ElementRenderer>();
    }

    @Override
    public void render(Shape shape, Document document) {
        if (!(shape instanceof CompositeShape)) {
            return;
        }
        Element element = document.createElement("g");

        element.setAttribute("id", "seq" + shape.hashCode());
        document.getDocumentElement().appendChild(element);

        CompositeShape composite = (CompositeShape) shape;
        if (composite.getHead() != null) {
            // render head using registered writer
            Shape head = composite.getHead();
            ElementRenderer writer = writers.get(head.getType());
            if (writer != null) {
                // The head writer gets no reference to this group, so its output lands wherever
                // that writer appends it; the writers in this package append to the document root.
                // A head whose type has no registered writer is not drawn at all.
                writer.render(head, document);
            }
        } else {
            // render simple box
            Node elementHead = SvgBuilder.polygon(composite, document, imageMap);
            element.appendChild(elementHead);
        }
        Node root = SvgBuilder.path(composite.getBody(), document);
        element.appendChild(root);

        SvgBuilder.addTextLabel(composite, document, element);

        for (ShapeNode child : composite.children) {
            Node node = SvgBuilder.polygon(child, document, null);

            element.appendChild(node);
        }
    }
}
