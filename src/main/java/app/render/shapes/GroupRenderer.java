/*
 * Draws a BoundaryGroup by painting each of its children by kind, then the group's labels over
 * them so that the text stays on top.
 */
package app.render.shapes;

import android.graphics.Canvas;

import app.boundary.BoundaryGroup;
import app.export.pdf.ShapeRenderer;
import app.shape2.CompoundPath;
import app.shape2.EllipseShape;
import app.shape2.GroupShape;
import app.shape2.PathShapeRenderer;
import app.shape2.PolylineShape;
import app.shape2.Shape;

import com.pellevex.data.ApplicationData;

public class GroupRenderer implements ShapeRenderer
{
	@Override
	public void draw( final Shape shape, final Canvas canvas )
	{
		if ( !(shape instanceof BoundaryGroup bg) )
			return;
		GroupRenderer.drawChildren( bg, canvas );
		ShapePainter.drawLabels( bg, canvas, ApplicationData.storage );
	}

	// Draws each child by its kind; children of other kinds are skipped.
	private static void drawChildren( final GroupShape group, final Canvas canvas )
	{
		for ( final Shape child : group.children )
		{
			// Children are painted in list order, so later ones cover earlier ones. The first
			// matching instanceof test wins, which means a child that fits several kinds takes the
			// earliest branch.
			if ( child instanceof PathShapeRenderer p )
				ShapePainter.drawPolygon( p, canvas, null );
			else if ( child instanceof EllipseShape e )
				ShapePainter.drawEllipse( e, canvas, null );
			else if ( child instanceof PolylineShape p )
				ShapePainter.drawPolyline( p, canvas );
			else if ( child instanceof CompoundPath c )
				ShapePainter.drawCompoundPath( c, canvas );
		}
	}
}
