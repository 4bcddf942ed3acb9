/*
 * Draws a CompositeShape in layers. When it has a head, the head is drawn through the renderer
 * registered for its type; without one, the composite's own polygon is drawn, textured from
 * bitmaps. The body line, the labels and every child node then go on top, in that order.
 */
package app.render.shapes;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import app.connector.CompositeShape;
import app.connector.ShapeNode;
import app.export.pdf.ShapeRenderer;
import app.shape2.Shape;
import app.shape2.ShapeType;

import com.pellevex.data.ApplicationData;

import java.util.Hashtable;

public class DispatchRenderer implements ShapeRenderer
{
	@Override
	public void draw( final Shape shape, final Canvas canvas )
	{
		if ( !( shape instanceof CompositeShape comp ) )
			return;
		if ( comp.getHead() != null )
		{
			final Shape head = comp.getHead();
			// A head whose type has no entry in renderers is left undrawn, and there is no
			// fallback to the polygon.
			final ShapeRenderer renderer = this.renderers.get( head.getType() );
			if ( renderer != null )
				renderer.draw( head, canvas );
		}
		else
		{
			ShapePainter.drawPolygon( comp, canvas, this.bitmaps );
		}
		ShapePainter.drawPolyline( comp.getBody(), canvas );
		ShapePainter.drawLabels( comp, canvas, ApplicationData.storage );
		for ( final ShapeNode node : comp.children )
			ShapePainter.drawPolygon( node, canvas, null );
	}

	public Hashtable<ShapeType, ShapeRenderer> renderers = new Hashtable<>();

	public Hashtable<String, Bitmap> bitmaps;
}
