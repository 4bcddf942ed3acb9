/*
 * Renders a boundary box as one polygon placed directly under the document root, with its label
 * also at the root instead of inside a group.
 */
package app.export.svg;

import b.a.c.svg.ElementRenderer;
import app.shape2.Shape;
import app.boundary.BoundaryBox;
import app.texture.cache.TextureInfo;

import java.util.Hashtable;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class ContainerWriter implements ElementRenderer {
    /**
     * Filled by SvgBuilder.polygon with any texture the box uses, keyed by texture id.
     */
    public Hashtable<String, TextureInfo> images;

    @Override
    public void render(Shape shape, Document document) {
        if (!(shape instanceof BoundaryBox)) {
            return;
        }
        BoundaryBox box = (BoundaryBox) shape;

        Node node = SvgBuilder.polygon(box, document, images);
        document.getDocumentElement().appendChild(node);

        SvgBuilder.addTextLabel(box, document, document.getDocumentElement());
    }
}
