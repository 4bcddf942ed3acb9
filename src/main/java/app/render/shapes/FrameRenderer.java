/*
 * Draws a SequenceFrame as its own polygon, textured from bitmaps when it has a texture. The
 * frame's renderer part is then drawn over it without texture, and that part's labels go last.
 */
package app.render.shapes;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import app.boundary.SequenceFrame;
import app.export.pdf.ShapeRenderer;
import app.shape2.Shape;

import com.pellevex.data.ApplicationData;

import java.util.Hashtable;

public class FrameRenderer implements ShapeRenderer
{
	@Override
	public void draw( final Shape shape, final Canvas canvas )
	{
		if ( !( shape instanceof SequenceFrame fr ) )
			return;
		ShapePainter.drawPolygon( fr, canvas, this.bitmaps );
		ShapePainter.drawPolygon( fr.renderer, canvas, null );
		ShapePainter.drawLabels( fr.renderer, canvas, ApplicationData.storage );
	}


	public Hashtable<String, Bitmap> bitmaps;
}
