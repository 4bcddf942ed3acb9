/*
 * Paints a smart group on an Android canvas: its own children, then the children of each
 * attachment, then the group's labels. All of this is drawn inside one rotation about the group
 * center, applied only when the truncated angle is nonzero. Each child is handed to ShapePainter
 * by its type, and shapes that are not smart groups are skipped.
 */
package app.render.shapes;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import app.export.pdf.ShapeRenderer;
import app.shape2.Attachment;
import app.shape2.CompoundPath;
import app.shape2.EllipseShape;
import app.shape2.GroupShape;
import app.shape2.PathShapeRenderer;
import app.shape2.PolylineShape;
import app.shape2.Shape;
import app.connector.SmartGroup;

import com.pellevex.data.ApplicationData;

import java.util.Hashtable;

public class GroupPainter implements ShapeRenderer {

	@Override
	public void draw(Shape s, Canvas canvas) {
		if (!(s instanceof SmartGroup)) {
			return;
		}
		final SmartGroup g = (SmartGroup) s;
		// The rotation angle is read from getRotation(); truncating to int means angles below one
		// degree are treated as no rotation.
		int angle = (int) s.getRotation();
		if (angle != 0) {
			// Saving here and restoring after the labels keeps the rotation from carrying over to
			// shapes drawn later on the same canvas.
			canvas.save();
			canvas.rotate(s.getRotation(), s.getCenter().x, s.getCenter().y);
		}
		drawChildren(g, canvas);

		// Attachments are drawn after the group's own children, so they appear on top of them.
		for (Attachment a : g.children2) {
			drawChildren(a, canvas);
		}

		ShapePainter.drawLabels(g, canvas, ApplicationData.storage);
		if ((int) s.getRotation() != 0) {
			canvas.restore();
		}
	}
	/**
	 * The first matching instanceof wins, so a child implementing PathShapeRenderer is drawn as a
	 * polygon even if it is also one of the later types; children of none of these types are not
	 * drawn.
	 */
	private static void drawChildren(GroupShape g, Canvas canvas) {
		for (Shape child : g.children) {
			if (child instanceof PathShapeRenderer) {
				ShapePainter.drawPolygon((PathShapeRenderer) child, canvas,
						(Hashtable<String, Bitmap>) null);
			} else if (child instanceof EllipseShape) {
				ShapePainter.drawEllipse((EllipseShape) child, canvas,
						(Hashtable<String, Bitmap>) null);
			} else if (child instanceof PolylineShape) {
				ShapePainter.drawPolyline((PolylineShape) child, canvas);
			}  else if (child instanceof CompoundPath) {
				ShapePainter.drawCompoundPath((CompoundPath) child, canvas);
			}
		}
	}
}
