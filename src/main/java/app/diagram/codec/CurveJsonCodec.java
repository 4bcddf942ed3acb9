/*
 * Converts RectShape instances to and from JSON. The object holds a flat "points" array of
 * alternating x and y values, a "lineType" name and an "id", with attributes and template data
 * handled by ShapeAttributesJson and the TemplateLinker. parseShape puts each id it reads into the
 * shared idMap, so setIdMap and setAttributeCodec must both be called before parsing.
 */
package app.diagram.codec;

import app.files.core.ShapeCodec;
import app.shape2.BaseShape;
import app.shape2.Point2D;
import app.shape2.PolylineShape.LineStyle;
import app.shape2.Shape;
import app.shapes2.RectShape;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CurveJsonCodec implements ShapeCodec {	
	private Hashtable<String, Shape> idMap;
	private TemplateLinker attributeCodec;
	
	@Override
	public Shape parseShape(JSONObject obj) throws JSONException {
		ArrayList<Point2D> points = new ArrayList<Point2D>();
		JSONArray jsonPoints = obj.getJSONArray("points");
		// Values are read two at a time and a trailing odd value is dropped: [10, 20, 30, 40, 50]
		// gives (10,20) and (30,40), and an empty array gives no points.
		for(int i=0;i<jsonPoints.length()-1;i+=2)
			points.add(new Point2D( (float)jsonPoints.getDouble(i), (float)jsonPoints.getDouble(i+1) ));
		BaseShape shape = new RectShape( points );
		if(!obj.isNull("id")) {
			String id = obj.getString("id");
			idMap.put(id, shape);		
		}
		ShapeAttributesJson.readAttributes(obj, shape);		
		// Only the exact name "DASHED" gives a dashed line; a missing key or any other value falls
		// back to SOLID.
		if(!obj.isNull("lineType") && obj.getString("lineType").equals(LineStyle.DASHED.name()))	
			shape.setLineStyle(LineStyle.DASHED);
		else shape.setLineStyle(LineStyle.SOLID);
		attributeCodec.readTemplate(obj, shape);
		return shape;
	}
	
	
	@Override
	public JSONObject toJson(Shape shape) throws JSONException {
		if(shape instanceof RectShape) {
			RectShape rect = (RectShape)shape;
			JSONObject obj = new JSONObject();
			// The id is the shape's hashCode as a decimal string; parseShape uses whatever id
			// string it reads as the idMap key.
			obj.put("id", shape.hashCode()+"");
			ShapeAttributesJson.writeAttributes(obj, shape);
			obj.put("type", shape.getType().name());
			JSONArray vertices = new JSONArray();
			JSONArray points = new JSONArray();
			// The bounds' points are written, and parseShape hands the points it reads straight to
			// the RectShape constructor.
			for(Point2D p : rect.getBounds().getPoints()) {
				points.put( p.getX());
				points.put( p.getY());
			}
			obj.put("points", points );
			obj.put("lineType", rect.getLineStyle().name());
			attributeCodec.writeTemplate(obj, shape);
			return obj;
		}
		return null;
	}
	
	public void setIdMap(Hashtable<String, Shape> idMap) {
		this.idMap = idMap;
	}

	public void setAttributeCodec(TemplateLinker attributeCodec) {
		this.attributeCodec = attributeCodec;
	}	
}
