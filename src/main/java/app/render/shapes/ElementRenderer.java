/*
 * Draws an ElbowConnector as ContainerRenderer draws arrows: the stroked line, then any arrowheads
 * through drawEndpoints, then its labels on top.
 */
package app.render.shapes;

import android.graphics.Canvas;

import app.connector.ElbowConnector;
import app.export.pdf.ShapeRenderer;
import app.shape2.Shape;

import com.pellevex.data.ApplicationData;

public class ElementRenderer implements ShapeRenderer
{
	@Override
	public void draw( final Shape shape, final Canvas canvas )
	{
		if ( !( shape instanceof ElbowConnector cp ) )
			return;
		ShapePainter.drawPolyline( cp, canvas );
		ContainerRenderer.drawEndpoints( cp, canvas );
		ShapePainter.drawLabels( cp, canvas, ApplicationData.storage );
	}
}
