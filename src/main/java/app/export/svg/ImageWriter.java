/*
 * Exports a SmartCircle to SVG as a g element holding its ellipse and text label, rotated about
 * the center when needed; any other shape is ignored.
 */
package app.export.svg;

import b.a.c.svg.ElementRenderer;
import app.shape2.Shape;

import java.util.Hashtable;
import java.util.Locale;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ImageWriter implements ElementRenderer {

	public Hashtable<String, app.texture.cache.TextureInfo> fontCache;

	@Override
	public void render(Shape shape, Document doc) {
		if (shape instanceof app.connector.SmartCircle == false)
			return;

		app.connector.SmartCircle box = (app.connector.SmartCircle) shape;
		Element ge = doc.createElement("g");
		ge.setAttribute("id", "s" + shape.hashCode());
		// The int-truncated rotation is the angle; zero leaves the element unrotated.
		if ((int) shape.getRotation() != 0)
			ge.setAttribute("transform",
					String.format(Locale.US, "rotate(%d,%f,%f)", (int) shape.getRotation(), shape.getCenter().x,
							shape.getCenter().y));
		ge.appendChild(SvgBuilder.ellipse(box, doc, fontCache));
		SvgBuilder.addTextLabel(box, doc, ge);

		// The g is attached to the root only after its ellipse and label are added, so it follows
		// every element already in the document.
		doc.getDocumentElement().appendChild(ge);
	}

}
