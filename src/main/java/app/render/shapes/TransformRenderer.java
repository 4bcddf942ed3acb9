package app.render.shapes;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import app.connector.PolygonShape;
import app.export.pdf.ShapeRenderer;
import app.shape2.Shape;

import com.pellevex.data.ApplicationData;

import java.util.Hashtable;

/**
 * Rotates by getRotation degrees about the centre when its integer part is non-zero, then draws the
 * box or polygon and its labels.
 */
public class TransformRenderer implements ShapeRenderer
{
	@Override
	public void draw( final Shape shape, final Canvas canvas )
	{
		if ( !( shape instanceof PolygonShape poly ) )
			return;
		// The (int) cast means values such as 0.5 are not rotated; the same test guards restore,
		// which keeps save and restore paired.
		if ( (int) poly.getRotation() != 0 )
		{
			canvas.save();
			canvas.rotate( shape.getRotation(), shape.getCenter().x, shape.getCenter().y );
		}
		if ( poly.updateBounds() )
			ShapePainter.drawBox( poly, canvas, this.bitmaps );
		else
			ShapePainter.drawPolygon( poly, canvas, this.bitmaps );
		ShapePainter.drawLabels( poly, canvas, ApplicationData.storage );
		if ( (int) poly.getRotation() != 0 )
			canvas.restore();
	}


	public Hashtable<String, Bitmap> bitmaps;
}
