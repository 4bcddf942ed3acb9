/*
 * Renders an elbow connector the way ComplexWriter renders an arrow. It builds an "la"-prefixed
 * "g" at the root holding the path, then the arrowheads via ComplexWriter.addShapes, then the
 * label.
 */
package app.export.svg;

import b.a.c.svg.ElementRenderer;
import app.shape2.Shape;
import app.connector.ElbowConnector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ShapeGroupWriter implements ElementRenderer {
    @Override
    public void render(Shape shape, Document document) {
        if (!(shape instanceof ElbowConnector)) {
            return;
        }
        ElbowConnector connector = (ElbowConnector) shape;

        Element element = document.createElement("g");

        element.setAttribute("id", "la" + shape.hashCode());
        document.getDocumentElement().appendChild(element);

        // The path goes first so the heads and label paint above it.
        Node arrowElement = SvgBuilder.path(connector, document);
        element.appendChild(arrowElement);

        ComplexWriter.addShapes(connector, document, element);

        SvgBuilder.addTextLabel(connector, document, element);
    }
}
