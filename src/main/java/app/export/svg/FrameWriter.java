/*
 * Renders a sequence frame as a "g" holding the frame polygon, whose textures are registered in
 * images, then the polygon of its renderer shape. The label is taken from the renderer rather than
 * from the frame.
 */
package app.export.svg;

import b.a.c.svg.ElementRenderer;
import app.shape2.Shape;
import app.boundary.SequenceFrame;
import app.texture.cache.TextureInfo;

import java.util.Hashtable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class FrameWriter implements ElementRenderer {
    public Hashtable<String, TextureInfo> images;

    @Override
    public void render(Shape shape, Document document) {
        if (!(shape instanceof SequenceFrame)) {
            return;
        }
        SequenceFrame frame = (SequenceFrame) shape;

        Element element = document.createElement("g");
        element.setAttribute("id", "g" + shape.hashCode());

        document.getDocumentElement().appendChild(element);

        Node node = SvgBuilder.polygon(frame, document, images);
        element.appendChild(node);

        // The renderer polygon gets no texture map.
        Node node2 = SvgBuilder.polygon(frame.renderer, document, null);
        element.appendChild(node2);

        SvgBuilder.addTextLabel(frame.renderer, document, element);
    }
}
