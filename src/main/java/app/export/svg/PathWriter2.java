/*
 * Exports a SmartTriangle to SVG as a g element holding its polygon and text label, rotated about
 * the center when the truncated rotation is nonzero; any other shape is ignored.
 */
package app.export.svg;

import b.a.c.svg.ElementRenderer;
import app.shape2.Shape;

import java.util.Hashtable;
import java.util.Locale;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class PathWriter2 implements ElementRenderer {

	public Hashtable<String, app.texture.cache.TextureInfo> fontCache;

	@Override
	public void render(Shape shape, Document doc) {

		if (shape instanceof app.connector.SmartTriangle == false)
			return;

		Element ge = doc.createElement("g");
		ge.setAttribute("id", "s" + shape.hashCode());
		// The int-truncated rotation is the angle in degrees about the center.
		if ((int) shape.getRotation() != 0)
			ge.setAttribute("transform",
					String.format(Locale.US, "rotate(%d,%f,%f)", (int) shape.getRotation(), shape.getCenter().x,
							shape.getCenter().y));
		app.connector.SmartTriangle path = (app.connector.SmartTriangle) shape;
		// The label is added after the polygon, so the text paints over the fill.
		ge.appendChild(SvgBuilder.polygon(path, doc, fontCache));
		SvgBuilder.addTextLabel(path, doc, ge);

		doc.getDocumentElement().appendChild(ge);
	}

}
