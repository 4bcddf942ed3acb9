/*
 * Exports a swimlane figure to SVG. It ignores other shapes and appends one unrotated g element to
 * the root. Into it go the figure's outline polygon, then the header box with its label, then each
 * lane box with its label, and last each divider as a path.
 */
package app.export.svg;

import b.a.c.svg.ElementRenderer;
import app.shape2.BoxShape2;
import app.shape2.LabeledLine;
import app.shape2.Shape;

import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class TextGroupWriter implements ElementRenderer {

	private static void writeTexts(List<BoxShape2> texts, Document document, Element gnode) {
		for (BoxShape2 entry : texts) {
			gnode.appendChild(SvgBuilder.polygon(entry, document, null));

			SvgBuilder.addTextLabel(entry, document, gnode);
		}
	}

	private static void writeSymbols(List<LabeledLine> lines, Document document, Element parent) {
		for (LabeledLine line : lines)
			parent.appendChild(SvgBuilder.path(line, document));
	}

	@Override
	public void render(Shape shape, Document document) {
		if (shape instanceof app.boundary.SwimlaneFigure == false)
			return;

		app.boundary.SwimlaneFigure group = (app.boundary.SwimlaneFigure) shape;
		Element ge = document.createElement("g");
		ge.setAttribute("id", "g" + shape.hashCode());
		document.getDocumentElement().appendChild(ge);
		// This order sets the SVG stacking: the outline sits at the back and the dividers are
		// drawn over the header and lanes.
		writeNode(group, document, ge);
		writeTextNode(group.getHeader(), document, ge);
		writeTexts(group.getLanes(), document, ge);
		writeSymbols(group.getDividers(), document, ge);
	}

	private static void writeNode(app.boundary.SwimlaneFigure node, Document document, Element parent) {
		parent.appendChild(SvgBuilder.polygon(node, document, null));
	}

	private static void writeTextNode(BoxShape2 node, Document document, Element parent) {
		parent.appendChild(SvgBuilder.polygon(node, document, null));

		SvgBuilder.addTextLabel(node, document, parent);
	}

}
