/*
 * Draws a swimlane figure on an Android canvas from back to front: the outline polygon first, then
 * the header box, each lane box with its labels, and last the divider lines on top. Shapes of
 * other types are ignored. Boxes are drawn with no bitmap table, and labels use the shared
 * application storage.
 */
package app.render.shapes;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import app.export.pdf.ShapeRenderer;
import app.shape2.BoxShape2;
import app.shape2.LabeledLine;
import app.shape2.PathShapeRenderer;
import app.shape2.Shape;
import app.boundary.SwimlaneFigure;

import com.pellevex.data.ApplicationData;

import java.util.Hashtable;
import java.util.List;

public class CompositePainter implements ShapeRenderer {

	@Override
	public void draw(Shape s, Canvas canvas) {
		// This renderer can be handed any shape, and shapes other than swimlanes return without
		// drawing.
		if (!(s instanceof SwimlaneFigure)) {
			return;
		}
		final SwimlaneFigure swm = (SwimlaneFigure) s;

		drawBase(swm, canvas);

		drawTextBox(swm.getHeader(), canvas);

		drawTextBoxes(swm.getLanes(), canvas);

		drawParagraphs(swm.getDividers(), canvas);
	}

	private static void drawBase(SwimlaneFigure swm, Canvas canvas) {
		ShapePainter.drawPolygon((PathShapeRenderer) swm, canvas,
				(Hashtable<String, Bitmap>) null);
	}

	private static void drawTextBoxes(List<BoxShape2> slots,
			Canvas canvas) {
		for (BoxShape2 box : slots) {
			drawTextBox(box, canvas);
		}
	}

	/**
	 * The polygon is painted before the labels so the text stays visible over the box fill.
	 */
	private static void drawTextBox(BoxShape2 box, Canvas canvas) {
		ShapePainter.drawPolygon((PathShapeRenderer) box, canvas,
				(Hashtable<String, Bitmap>) null);
		ShapePainter.drawLabels(box, canvas, ApplicationData.storage);
	}

	private static void drawParagraphs(List<LabeledLine> slots,
			Canvas canvas) {
		for (LabeledLine box : slots) {
			ShapePainter.drawPolyline(box, canvas);
		}
	}

}
