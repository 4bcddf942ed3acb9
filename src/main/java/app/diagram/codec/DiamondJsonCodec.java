/*
 * Converts PolygonShape instances to and from JSON: the vertices as a flat "points" array, an
 * optional SDIAMOND type, flags for closing, rounding and auto layout, a line style, an id
 * registered in the shared idMap, and attributes and template data through ShapeAttributesJson and
 * the TemplateLinker. Several flags are marker keys: toJson writes them only when the state holds,
 * and parseShape tests only whether the key is present, not its value. setIdMap and
 * setAttributeCodec must be called before parseShape.
 */
package app.diagram.codec;

import app.files.core.ShapeCodec;
import app.shape2.BaseShape;
import app.shape2.Point2D;
import app.shape2.PolylineShape.LineStyle;
import app.shape2.Shape;
import app.shape2.ShapeType;
import app.connector.PolygonShape;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DiamondJsonCodec implements ShapeCodec {	
	private Hashtable<String, Shape> idMap;
	private TemplateLinker attributeCodec;
	
	@Override
	public Shape parseShape(JSONObject obj) throws JSONException {
		ArrayList<Point2D> points = new ArrayList<Point2D>();
		JSONArray jsonPoints = obj.getJSONArray("points");
		for(int i=0;i<jsonPoints.length()-1;i+=2)
			points.add(new Point2D( (float)jsonPoints.getDouble(i), (float)jsonPoints.getDouble(i+1) ));
		
		
		double x=0,y=0;
		if(!obj.isNull("center.x"))
			x = obj.getDouble("center.x");
		if(!obj.isNull("center.y"))
			y = obj.getDouble("center.y");
		// Only a "type" equal to SDIAMOND's name selects that type through ShapeType.byName;
		// anything else passes null to the PolygonShape constructor.
		ShapeType type = !obj.isNull("type") && obj.getString("type").equals(ShapeType.SDIAMOND.name()) ?
				ShapeType.byName.get(ShapeType.SDIAMOND.name()) : null;
		PolygonShape diamond = new PolygonShape( points, type);
					
		
		// Presence is enough: isNull is false for any stored non-null value, so "round": 0 still
		// calls setClosed2(true).
		if(!obj.isNull("round"))
			diamond.setClosed2( true );
				
		ShapeAttributesJson.readAttributes(obj, (Shape)diamond);
		if(!obj.isNull("id")) {
			String id = obj.getString("id");
			idMap.put(id, diamond);		
		}
		// "border" stores the inverse of isClosed: a closed polygon is written with border false
		// and read back with setClosed(true).
		if(!obj.isNull("border"))
			diamond.setClosed( !obj.getBoolean("border") );
		if(!obj.isNull("lineType") && obj.getString("lineType").equals(LineStyle.DASHED.name()))	
			diamond.setLineStyle(LineStyle.DASHED);
		else diamond.setLineStyle(LineStyle.SOLID);
					
		if(!obj.isNull("autoLayout"))
			diamond.setSelected(true);
		attributeCodec.readTemplate(obj, diamond);
		return diamond;
	}
	
	
	@Override
	public JSONObject toJson(Shape shape) throws JSONException {
		if(shape instanceof PolygonShape) {
			PolygonShape diamond = (PolygonShape)shape;
			JSONObject obj = new JSONObject();
			obj.put("id", shape.hashCode()+"");
			ShapeAttributesJson.writeAttributes(obj, shape);
			obj.put("type", shape.getType().name());
			obj.put("border", !diamond.isClosed());
			// Written as the marker 1; parseShape maps the key's presence back to
			// setSelected(true).
			if(diamond.isSelected())
				obj.put("autoLayout", 1);
			// The "round" marker goes out only when updateBounds returns true, and its presence is
			// read back as setClosed2(true).
			if(diamond.updateBounds())
				obj.put("round", 1);
			// center.x and center.y are written only when the shape has a center.
			if( ((BaseShape)shape).getCenter() != null) {
				obj.put("center.x", diamond.getCenter().getX());
				obj.put("center.y", diamond.getCenter().getY());
			}
			JSONArray vertices = new JSONArray();
			JSONArray points = new JSONArray();
			for(Point2D p : diamond.getPoints()) {
				points.put( p.getX());
				points.put( p.getY());
			}
			obj.put("points", points );
			obj.put("lineType", diamond.getLineStyle().name());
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
