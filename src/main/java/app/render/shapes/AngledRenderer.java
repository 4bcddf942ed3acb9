package app.render.shapes;

import android.graphics.Canvas;

import app.export.pdf.ShapeRenderer;
import app.shape2.Shape;
import app.shapes2.HexShape;

import com.pellevex.data.ApplicationData;

/**
 * Draws a HexShape as a polygon with its labels, rotated by getRotation degrees about the centre when
 * that is non-zero.
 */
public class AngledRenderer implements ShapeRenderer
{
	@Override
	public void draw( final Shape shape, final Canvas canvas )
	{
		if ( !( shape instanceof HexShape angle ) )
			return;
		// The truncating cast matches the restore check, so the canvas stack stays balanced.
		if ( (int) shape.getRotation() != 0 )
		{
			canvas.save();
			canvas.rotate( shape.getRotation(), shape.getCenter().x, shape.getCenter().y );
		}
		ShapePainter.drawPolygon( angle, canvas, null );
		ShapePainter.drawLabels( angle, canvas, ApplicationData.storage );
		if ( (int) shape.getRotation() != 0 )
			canvas.restore();
	}
}
