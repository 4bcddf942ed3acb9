/*
 * Draws a BoundaryBox as its polygon, filled from the shared bitmaps table when it has a texture,
 * then draws its labels over it.
 */
package app.render.shapes;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import app.boundary.BoundaryBox;
import app.export.pdf.ShapeRenderer;
import app.shape2.Shape;

import com.pellevex.data.ApplicationData;

import java.util.Hashtable;

public class ImageLayerRenderer implements ShapeRenderer
{
	/**
	 * When this is null, the box is drawn from its colours only.
	 */
	public Hashtable<String,Bitmap> bitmaps;

	@Override
	public void draw( final Shape shape, final Canvas canvas )
	{
		if ( !(shape instanceof BoundaryBox cont) )
			return;
		ShapePainter.drawPolygon( cont, canvas, this.bitmaps );
		ShapePainter.drawLabels( cont, canvas, ApplicationData.storage );
	}

}
