/*
 * Emits an SVG "change" element that updates one shape's dash setting. Dashed lines get a 10-unit
 * on/off pattern, and any other style clears the pattern with "none".
 */
package app.svg;

import app.shape2.PolylineShape;
import app.core.util.XmlUtils;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

class DashedSvgSource implements SvgSource {
	final DashedSvgTask task;

	DashedSvgSource(DashedSvgTask task) {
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
			Element box = d.createElement("change");
			// The id uses the same "s" plus hashCode scheme that DeleteSvgSource gives ordinary
			// shapes, so a hashCode of 12345 yields "s12345" in both.
			box.setAttribute("id", "s" + this.task.shape.hashCode());
			if (this.task.shape.getLineStyle() == PolylineShape.LineStyle.DASHED) {
				box.setAttribute("stroke-dasharray", "10.0 10.0");
			} else {
				box.setAttribute("stroke-dasharray", "none");
			}
			svgRoot.appendChild(box);
			String svg = XmlUtils.toXmlString(d);
			return svg;
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}
		return null;
	}

}
