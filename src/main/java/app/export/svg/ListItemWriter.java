/*
 * Renders a swimlane container as one "g" under the root, filled in a fixed order: the container's
 * outline polygon, the title box with its label, each lane polygon with its label, then each edge
 * as a stroked path. Because SVG paints later children on top, lanes cover the outline and edges
 * draw over the lanes. The container's own label is not written.
 */
package app.export.svg;

import b.a.c.svg.ElementRenderer;
import app.shape2.BoxShape2;
import app.shape2.LabeledLine;
import app.shape2.PathShapeRenderer;
import app.shape2.Shape;
import app.boundary.SwimlaneContainer;

import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ListItemWriter implements ElementRenderer {
    @Override
    public void render(Shape shape, Document document) {
        if (!(shape instanceof SwimlaneContainer)) {
            return;
        }

        SwimlaneContainer container = (SwimlaneContainer) shape;

        Element element = document.createElement("g");
        element.setAttribute("id", "g" + shape.hashCode());
        document.getDocumentElement().appendChild(element);

        addRoot(container, document, element);
        addItem(container.getTitleBox(), document, element);
        addItems(container.getLanes(), document, element);
        addLabels(container.getEdges(), document, element);
    }

    private static void addItems(List<BoxShape2> items, Document document, Element element) {
        // An empty lane or edge list adds nothing. Each lane's label follows its own polygon, so a
        // later lane can cover an earlier lane's text.
        for (BoxShape2 item : items) {
            Node node = SvgBuilder.polygon((PathShapeRenderer) item, document, null);
            element.appendChild(node);
            SvgBuilder.addTextLabel(item, document, element);
        }
    }

    private static void addLabels(List<LabeledLine> labels, Document document, Element element) {
        for (LabeledLine label : labels) {
            Node element2 = SvgBuilder.path(label, document);
            element.appendChild(element2);
        }
    }

    private static void addRoot(SwimlaneContainer container, Document document,
                                Element element) {
        // No texture map is passed anywhere in this writer.
        Node node = SvgBuilder.polygon(container, document, null);
        element.appendChild(node);
    }

    private static void addItem(BoxShape2 label, Document document,
                                Element element) {
        Node node = SvgBuilder.polygon(label, document, null);
        element.appendChild(node);

        SvgBuilder.addTextLabel(label, document, element);
    }
}
