/*
 * Builds one SVG document for a batch of shapes, asking the renderer registered for each shape's
 * type to add that shape to the document.
 */
package app.svg;

import b.a.c.svg.ElementRenderer;
import app.shape2.Shape;
import app.core.util.XmlUtils;

import java.util.Collection;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

class CollectionSvgSource implements SvgSource {
	final CollectionSvgTask task;
	CollectionSvgSource(CollectionSvgTask task) {
		this.task = task;
	}

	@Override
	public String toSvg() {
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		DocumentBuilder db;
		try {
			db = dbf.newDocumentBuilder();
			Document d = db.newDocument();
			Element svgRoot = d.createElement("svg");
			this.task.controller.applyViewBox(svgRoot);
			d.appendChild(svgRoot);
			// The raw collection is cast without a check, so an element that is not a Shape fails
			// here with ClassCastException.
			for (Shape s : (Collection<Shape>) this.task.shapes) {
				// Shapes whose type has no entry in the handlers table are skipped and produce no
				// output.
				ElementRenderer writer = this.task.controller.handlers.get(s.getType());
				if (writer != null) {
					writer.render(s, d);
				}
			}
			String svg = XmlUtils.toXmlString(d);
			return svg;
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}
		return null;
	}

}
