/*
 * Paints a smart triangle as an unrotated polygon with no bitmap table, followed by its labels
 * drawn from the shared application storage; other shapes are ignored.
 */
package app.render.shapes;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import app.export.pdf.ShapeRenderer;
import app.shape2.PathShapeRenderer;
import app.shape2.Shape;
import app.connector.SmartTriangle;

import com.pellevex.data.ApplicationData;

import java.util.Hashtable;

public class PlaceholderPainter implements ShapeRenderer {

	@Override
	public void draw(Shape s, Canvas canvas) {
		if (!(s instanceof SmartTriangle)) {
			return;
		}
		// the rotation is read but not applied for this shape
		s.getRotation();
		SmartTriangle coach = (SmartTriangle) s;

		// The cast requires SmartTriangle to implement PathShapeRenderer; the labels come after
		// the polygon so they are drawn over it.
		ShapePainter.drawPolygon((PathShapeRenderer) coach, canvas,
				(Hashtable<String, Bitmap>) null);
		ShapePainter.drawLabels(coach, canvas, ApplicationData.storage);
	}

}
