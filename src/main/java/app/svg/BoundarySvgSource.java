/*
 * Produces an SVG fragment for one boundary shape: a root svg element sized by the controller's
 * viewBox and holding the shape's text label as written by SvgBuilder.addTextLabel, serialized to
 * a string.
 */
package app.svg;

import app.export.svg.SvgBuilder;
import app.shape2.BaseShape;
import app.core.util.XmlUtils;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

class BoundarySvgSource implements SvgSource {
	final BoundarySvgTask task;

	BoundarySvgSource(BoundarySvgTask task) {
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
			// The task's shape must be a BaseShape, or this cast throws ClassCastException.
			SvgBuilder.addTextLabel((BaseShape) this.task.shape, d, svgRoot);
			String svg = XmlUtils.toXmlString(d);
			return svg;
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}
		// Reached only when no DocumentBuilder could be created.
		return null;
	}

}
