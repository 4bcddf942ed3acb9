/*
 * Holds one line style that loadCurveType reads from a shape and saveCurveType writes onto a
 * shape.
 */
package app.state;

import app.shape2.PolylineShape;
import app.shape2.Shape;

public class CurveTypeState {
	public PolylineShape.LineStyle curveType;

	public void saveCurveType(Shape shape) {
		shape.setLineStyle(curveType);
	}

	public void loadCurveType(Shape shape) {
		curveType = shape.getLineStyle();
	}
}
