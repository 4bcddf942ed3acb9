/*
 * Draws an ArrowShape as a stroked line, then its optional start and end arrowheads, then its
 * labels on top. drawEndpoints is public so that other connector renderers can reuse it. Each
 * arrowhead is drawn by testing its runtime kind, and groups are walked recursively.
 */
package app.render.shapes;

import android.graphics.Canvas;

import app.export.pdf.ShapeRenderer;
import app.shape2.ArrowConnector;
import app.shape2.ArrowShape;
import app.shape2.EllipseShape;
import app.shape2.GroupShape;
import app.shape2.PathShapeRenderer;
import app.shape2.PolylineShape;
import app.shape2.Shape;

import com.pellevex.data.ApplicationData;

public class ContainerRenderer implements ShapeRenderer
{
	/**
	 * Picks a painter by runtime kind, and the first matching test wins. A GroupShape is flattened
	 * by recursing into each child in list order, and any other kind draws nothing.
	 */
	private static void drawNested( final Shape shape, final Canvas canvas )
	{
		if ( shape instanceof PathShapeRenderer p )
			ShapePainter.drawPolygon( p, canvas, null );
		else if ( shape instanceof EllipseShape e )
			ShapePainter.drawEllipse( e, canvas, null );
		else if ( shape instanceof PolylineShape p )
			ShapePainter.drawPolyline( p, canvas );
		else if ( shape instanceof GroupShape g )
			for ( final Shape c : g.children )
				ContainerRenderer.drawNested( c, canvas );
	}

	@Override
	public void draw( final Shape shape, final Canvas canvas )
	{
		if ( !( shape instanceof ArrowShape cp ) )
			return;
		ShapePainter.drawPolyline( cp, canvas );
		ContainerRenderer.drawEndpoints( cp, canvas );
		ShapePainter.drawLabels( cp, canvas, ApplicationData.storage );
	}

	/**
	 * Each end is optional: a null arrow is skipped, so a line with no heads draws only its
	 * stroke.
	 */
	public static void drawEndpoints( final ArrowConnector cp, final Canvas canvas )
	{
		if ( cp.getStartArrow() != null )
			ContainerRenderer.drawNested( cp.getStartArrow(), canvas );
		if ( cp.getEndArrow() != null )
			ContainerRenderer.drawNested( cp.getEndArrow(), canvas );
	}
}
