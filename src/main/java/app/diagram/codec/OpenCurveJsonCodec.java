/*
 * Converts HexShape instances to and from JSON with the same layout used for rectangles: a flat
 * "points" array of x,y pairs, a "lineType" name, an "id" kept in the shared idMap, and attributes
 * and template data from ShapeAttributesJson and the TemplateLinker. Both setters must run before
 * parseShape, since a present id goes into idMap and readTemplate is always called.
 */
package app.diagram.codec;

import app.files.core.ShapeCodec;
import app.shape2.BaseShape;
import app.shape2.Point2D;
import app.shape2.PolylineShape.LineStyle;
import app.shape2.Shape;
import app.shapes2.HexShape;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OpenCurveJsonCodec implements ShapeCodec {
	private Hashtable<String, Shape> idMap;
	private TemplateLinker attributeCodec;
	
	@Override
	public Shape parseShape(JSONObject obj) throws JSONException {
		ArrayList<Point2D> points = new ArrayList<Point2D>();
		JSONArray jsonPoints = obj.getJSONArray("points");
		// An odd trailing value is ignored: three numbers [1, 2, 3] yield the single point (1,2).
		for(int i=0;i<jsonPoints.length()-1;i+=2)
			points.add(new Point2D( (float)jsonPoints.getDouble(i), (float)jsonPoints.getDouble(i+1) ));
		BaseShape shape = new HexShape( points );
		ShapeAttributesJson.readAttributes(obj, shape);
		if(!obj.isNull("id")) {
			String id = obj.getString("id");
			idMap.put(id, shape);		
		}
		// Any lineType other than exactly "DASHED", or none at all, gives SOLID.
		if(!obj.isNull("lineType") && obj.getString("lineType").equals(LineStyle.DASHED.name()))	
			shape.setLineStyle(LineStyle.DASHED);
		else shape.setLineStyle(LineStyle.SOLID);
		attributeCodec.readTemplate(obj, shape);
		return shape;
	}
	
	
	@Override
	public JSONObject toJson(Shape shape) throws JSONException {
		if(shape instanceof HexShape) {
			HexShape rect = (HexShape)shape;
			JSONObject obj = new JSONObject();
			// The id is the hashCode as a string, and parseShape keys idMap by whatever id it
			// reads.
			obj.put("id", shape.hashCode()+"");
			ShapeAttributesJson.writeAttributes(obj, shape);
			obj.put("type", shape.getType().name());
			JSONArray vertices = new JSONArray();
			JSONArray points = new JSONArray();
			// The shape's own vertices are written rather than its bounds, so parsing passes the
			// same points back to the HexShape constructor.
			for(Point2D p : rect.getPoints()) {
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
