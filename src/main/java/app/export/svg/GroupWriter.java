/*
 * Renders a boundary group as a "g" under the root, containing one element per child converted by
 * type, followed by the group's own label.
 */
package app.export.svg;

import b.a.c.svg.ElementRenderer;
import app.shape2.CompoundPath;
import app.shape2.EllipseShape;
import app.shape2.GroupShape;
import app.shape2.PathShapeRenderer;
import app.shape2.PolylineShape;
import app.shape2.Shape;
import app.boundary.BoundaryGroup;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class GroupWriter implements ElementRenderer {
    @Override
    public void render(Shape shape, Document document) {
        if (!(shape instanceof BoundaryGroup)) {
            return;
        }
        BoundaryGroup label = (BoundaryGroup) shape;

        Element element = document.createElement("g");
        element.setAttribute("id", "g" + shape.hashCode());

        document.getDocumentElement().appendChild(element);

        GroupWriter.addChildren(label, document, element);

        SvgBuilder.addTextLabel(label, document, element);
    }

    /**
     * Children are written in list order, so later ones paint over earlier ones; no texture map is
     * passed.
     */
    private static void addChildren(GroupShape group, Document document, Element element) {
        for (Shape child : group.children) {
            // The first matching test wins, so a child matching several types is written once.
            // Children of other types, including nested groups, are skipped rather than flattened
            // as ComplexWriter does.
            if (child instanceof PathShapeRenderer) {
                Node node = SvgBuilder.polygon((PathShapeRenderer) child, document, null);
                element.appendChild(node);
            } else if (child instanceof EllipseShape) {
                Node node = SvgBuilder.ellipse((EllipseShape) child, document, null);
                element.appendChild(node);
            } else if (child instanceof PolylineShape) {
                Node node = SvgBuilder.path((PolylineShape) child, document);
                element.appendChild(node);
            } else if (child instanceof CompoundPath) {
                // Each compound path child becomes a single path whose sub-paths are split at its
                // indices.
                Node node = SvgBuilder.curvedPath((CompoundPath) child, document);
                element.appendChild(node);
            }
        }
    }
}
