/*
 * Draws a SwimlaneContainer as layered pieces through ShapePainter: its own outline, then its
 * title box, then its lanes, then its edges. Any other kind of shape is skipped without drawing.
 */
package app.render.shapes;

import android.graphics.Canvas;

import app.boundary.SwimlaneContainer;
import app.export.pdf.ShapeRenderer;
import app.shape2.BoxShape2;
import app.shape2.LabeledLine;
import app.shape2.Shape;

import com.pellevex.data.ApplicationData;

import java.util.List;

public class CompositeRenderer implements ShapeRenderer
{
	private static void drawPanel( final SwimlaneContainer sl, final Canvas canvas )
	{
		// No bitmap table is passed, so the panel is always drawn from its colours and never from
		// a texture.
		ShapePainter.drawPolygon( sl, canvas, null );
	}

	private static void drawNode( final BoxShape2 n, final Canvas canvas )
	{
		ShapePainter.drawPolygon( n, canvas, null );
		ShapePainter.drawLabels( n, canvas, ApplicationData.storage );
	}

	private static void drawEntries( final List<BoxShape2> entries, final Canvas canvas )
	{
		for ( final BoxShape2 e : entries )
		{
			ShapePainter.drawPolygon( e, canvas, null );
			ShapePainter.drawLabels( e, canvas, ApplicationData.storage );
		}
	}

	private static void drawWidgets( final List<LabeledLine> widgets, final Canvas canvas )
	{
		for ( final LabeledLine e : widgets )
			ShapePainter.drawPolyline( e, canvas );
	}

	@Override
	public void draw( final Shape shape, final Canvas canvas )
	{
		if ( !( shape instanceof SwimlaneContainer sl ) )
			return;
		// Order matters here: each later call paints over the earlier ones, so the panel sits
		// underneath and the edges end up on top.
		CompositeRenderer.drawPanel( sl, canvas );
		CompositeRenderer.drawNode( sl.getTitleBox(), canvas );
		CompositeRenderer.drawEntries( sl.getLanes(), canvas );
		CompositeRenderer.drawWidgets( sl.getEdges(), canvas );
	}
}
