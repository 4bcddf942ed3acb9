package app.render.shapes;

import android.graphics.Canvas;

import app.export.pdf.ShapeRenderer;
import app.shape2.Shape;
import app.shapes2.RectShape;

import com.pellevex.data.ApplicationData;

/**
 * Draws a RectShape with drawCurve, rotated by getRotation degrees when its integer part is non-zero.
 */
public class PolylineRenderer implements ShapeRenderer
{
	@Override
	public void draw( final Shape shape, final Canvas canvas )
	{
		if ( !( shape instanceof RectShape cv ) )
			return;
		// This check matches the one before restore, so every save gets exactly one restore.
		if ( (int) shape.getRotation() != 0 )
		{
			canvas.save();
			canvas.rotate( shape.getRotation(), shape.getCenter().x, shape.getCenter().y );
		}
		ShapePainter.drawCurve( cv, canvas, null );
		ShapePainter.drawLabels( cv, canvas, ApplicationData.storage );
		if ( (int) shape.getRotation() != 0 )
			canvas.restore();
	}
}
