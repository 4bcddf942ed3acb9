/*
 * Exports a grouped figure to SVG. It skips any shape that is not a SmartGroup and adds one g
 * element to the document root, rotated about the center when needed. That element gets the
 * group's own children, then the children of each attachment, then the group's text label, with
 * writeChildren converting each shape through SvgBuilder.
 */
package app.export.svg;

import app.connector.SmartGroup;
import b.a.c.svg.ElementRenderer;
import app.shape2.Attachment;
import app.shape2.CompoundPath;
import app.shape2.GroupShape;
import app.shape2.PolylineShape;
import app.shape2.EllipseShape;
import app.shape2.Shape;
import app.shape2.PathShapeRenderer;

import java.util.Locale;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class GroupWriter2 implements ElementRenderer {

	@Override
	public void render(Shape shape, Document document) {
		if (shape instanceof SmartGroup == false)
			return;

		SmartGroup group = (SmartGroup) shape;
		Element ge = document.createElement("g");
		ge.setAttribute("id", "g" + shape.hashCode());
		// The rotation, truncated to int, is the angle in degrees about the center; a rotation
		// below 1 in magnitude gives no transform.
		if ((int) group.getRotation() != 0)
			ge.setAttribute("transform", String.format(Locale.US, "rotate(%d,%f,%f)", (int) shape.getRotation(),
					shape.getCenter().x, shape.getCenter().y));
		document.getDocumentElement().appendChild(ge);
		writeChildren(group, document, ge);
		// Attachments go into the same g after the group's own children, so in SVG paint order
		// they draw over them.
		for (Attachment att : group.children2)
			writeChildren(att, document, ge);
		SvgBuilder.addTextLabel(group, document, ge);
	}

	private static void writeChildren(GroupShape model, Document doc, Element gnode) {
		for (Shape entry : model.children) {
			// The type checks run in this order and the first match wins; a child of none of these
			// four types produces no output.
			if (entry instanceof PathShapeRenderer)
				gnode.appendChild(SvgBuilder.polygon((PathShapeRenderer) entry, doc, null));
			else if (entry instanceof EllipseShape)
				gnode.appendChild(SvgBuilder.ellipse((EllipseShape) entry, doc, null));
			else if (entry instanceof PolylineShape)
				gnode.appendChild(SvgBuilder.path((PolylineShape) entry, doc));
			else if (entry instanceof CompoundPath)
				gnode.appendChild(SvgBuilder.curvedPath((CompoundPath) entry, doc));
		}
	}

}
