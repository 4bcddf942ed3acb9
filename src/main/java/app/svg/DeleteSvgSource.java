/*
 * Builds an SVG document of "delete" elements naming what to remove for each shape in a batch: one
 * element for the shape, and one more for its text when it has a label.
 */
package app.svg;

import app.shape2.ArrowConnector;
import app.shape2.Shape;
import app.boundary.SwimlaneFigure;
import app.connector.CompositeShape;
import app.connector.SmartGroup;
import app.core.util.XmlUtils;

import java.util.Collection;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

class DeleteSvgSource implements SvgSource {
	final DeleteSvgTask task;

	DeleteSvgSource(DeleteSvgTask task) {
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
			for (Shape s : (Collection<Shape>) this.task.shapes) {
				// the id prefix depends on the kind of shape
				Element e = d.createElement("delete");
				// Branches are tried in order, so a shape matching several types takes the first
				// prefix: "la" for connectors, "seq" for composites, "g" for groups and swimlanes,
				// otherwise "s".
				if (s instanceof ArrowConnector) {
					e.setAttribute("id", "la" + s.hashCode());
				} else if (s instanceof CompositeShape) {
					e.setAttribute("id", "seq" + s.hashCode());
				} else if (s instanceof SmartGroup || s instanceof SwimlaneFigure) {
					e.setAttribute("id", "g" + s.hashCode());
				} else {
					e.setAttribute("id", "s" + s.hashCode());
				}
				svgRoot.appendChild(e);
				// Example: a labelled plain shape with hashCode 12345 yields ids "s12345" and
				// "t12345", while an unlabelled one yields only the first.
				if (s.getLabel() != null) {
					Element t = d.createElement("delete");
					t.setAttribute("id", "t" + s.hashCode());
					svgRoot.appendChild(t);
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
