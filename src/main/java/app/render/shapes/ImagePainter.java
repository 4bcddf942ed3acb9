/*
 * Paints a smart circle as an ellipse filled from a shared bitmap table, then its labels, rotated
 * about its center when the truncated angle is nonzero.
 */
package app.render.shapes;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import app.export.pdf.ShapeRenderer;
import app.shape2.Shape;
import app.connector.SmartCircle;

import com.pellevex.data.ApplicationData;

import java.util.Hashtable;

public class ImagePainter implements ShapeRenderer {

	/**
	 * The bitmap table passed to the ellipse painter is public and must be assigned by the caller;
	 * if it is not, null is passed.
	 */
	public Hashtable<String, Bitmap> bitmapCache;

	@Override
	public void draw(Shape s, Canvas canvas) {
		if (!(s instanceof SmartCircle)) {
			return;
		}
		SmartCircle image = (SmartCircle) s;
		int angle = (int) s.getRotation();
		if (angle != 0) {
			// The save and restore around the drawing keep the rotation from affecting later
			// drawing.
			canvas.save();
			canvas.rotate(s.getRotation(), s.getCenter().x, s.getCenter().y);
		}
		ShapePainter.drawEllipse(image, canvas, bitmapCache);
		ShapePainter.drawLabels(image, canvas, ApplicationData.storage);
		if ((int) s.getRotation() != 0) {
			canvas.restore();
		}
	}

}
