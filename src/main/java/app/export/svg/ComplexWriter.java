/*
 * Renders an arrow shape as one SVG "g" appended to the document root. The group is filled in
 * order with the connector path, the start and end arrowhead shapes, and the text label, so heads
 * and label paint above the line. The public addShapes is also used by ShapeGroupWriter for elbow
 * connectors.
 */
package app.export.svg;

import b.a.c.svg.ElementRenderer;
import app.shape2.ArrowConnector;
import app.shape2.ArrowShape;
import app.shape2.EllipseShape;
import app.shape2.GroupShape;
import app.shape2.PathShapeRenderer;
import app.shape2.PolylineShape;
import app.shape2.Shape;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ComplexWriter implements ElementRenderer {
    @Override
    public void render(Shape shape, Document document) {
        // Any other shape type is ignored, so the writer can be offered every shape.
        if (!(shape instanceof ArrowShape)) {
            return;
        }
        ArrowShape connector = (ArrowShape) shape;

        Element element = document.createElement("g");

        element.setAttribute("id", "la" + shape.hashCode());
        document.getDocumentElement().appendChild(element);

        Node arrowElement = SvgBuilder.path(connector, document);
        element.appendChild(arrowElement);

        addShapes(connector, document, element);

        SvgBuilder.addTextLabel(connector, document, element);
    }

    public static void addShapes(ArrowConnector connector, Document document, Element element) {
        Shape startShape = connector.getStartArrow();
        // A connector may lack either head; a null head adds nothing.
        if (startShape != null) {
            addShape(startShape, document, element);
        }

        Shape endShape = connector.getEndArrow();
        if (endShape != null) {
            addShape(endShape, document, element);
        }
    }

    private static void addShape(Shape shape, Document document, Element element) {

        // The first matching type wins, and shapes of none of these four types add nothing.
        // Neither polygon nor ellipse is given a texture map here.
        if (shape instanceof PathShapeRenderer) {
            Node node1 = SvgBuilder.polygon((PathShapeRenderer) shape, document, null);
            element.appendChild(node1);
        } else if (shape instanceof EllipseShape) {
            Node node2 = SvgBuilder.ellipse((EllipseShape) shape, document, null);
            element.appendChild(node2);
        } else if (shape instanceof PolylineShape) {
            Node node3 = SvgBuilder.path((PolylineShape) shape, document);
            element.appendChild(node3);
        } else if (shape instanceof GroupShape) {
            // groups are flattened into the same element
            for (Shape child : ((GroupShape) shape).children) {
                addShape(child, document, element);
            }
        }

    }
}
