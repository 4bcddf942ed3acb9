/*
 * Plain holder of style fields for a shape. The constructor sets the current stroke and fill
 * colours to their default counterparts.
 */
package app.connector;

import app.shape2.Shape;
import app.theme.ThemeColor;

public class ShapeStyle {

		
	public Shape decoration;

	public boolean filled = false;

	public String kind = "shape";

	public ThemeColor strokeColor;
	public ThemeColor defaultStrokeColor = ThemeColor.defaultColor;
	
	public ThemeColor fillColor;
	public ThemeColor defaultFillColor = ThemeColor.fill;

	public String text;
	
	public ShapeStyle() {

		strokeColor = defaultStrokeColor;
		fillColor = defaultFillColor;
	}

	

	
	
}
