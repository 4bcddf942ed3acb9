/*
 * Converts boundary boxes to and from JSON using center coordinates, width, height, line style and
 * shared attributes. Template data is handed to a TemplateLinker in both directions. Both methods
 * use the linker without a check, so setLinker must be called before either one.
 */
package app.diagram.codec;

import app.files.core.ShapeCodec;
import app.shape2.BaseShape;
import app.shape2.Point2D;
import app.shape2.PolylineShape;
import app.shape2.Shape;
import app.boundary.BoundaryBox;

import org.json.JSONException;
import org.json.JSONObject;

public class RectJsonCodec implements ShapeCodec {

	private TemplateLinker linker;
	
	@Override
	public Shape parseShape(JSONObject json) throws JSONException {
		
		// Missing geometry keys default to zero, so an object with none of them parses as a
		// zero-size box at the origin.
		double cx=0, cy=0, w=0, h=0;
		
		if(!json.isNull("center.x"))
			cx = json.getDouble("center.x");
		
		if(!json.isNull("center.y"))
			cy = json.getDouble("center.y");
			
		if(!json.isNull("width"))
			w = json.getDouble("width");
		
		if(!json.isNull("height"))
			h = json.getDouble("height");	

		BaseShape s = new BoundaryBox(new Point2D((float)cx, (float)cy), (float)w, (float)h);
		
		ShapeAttributesJson.readAttributes(json, s);
		
		// An absent or unrecognised lineType resets the box to SOLID.
		if(json.isNull("lineType") == false && json.getString("lineType").equals(PolylineShape.LineStyle.DASHED.name())) 
			s.setLineStyle(PolylineShape.LineStyle.DASHED);
		else
			s.setLineStyle(PolylineShape.LineStyle.SOLID);

		linker.readTemplate(json, s);
		
		return s;
	}

	@Override
	public JSONObject toJson(Shape figure) throws JSONException {
		
		if(figure instanceof BoundaryBox == false)
			return null;
		
		BaseShape s = (BaseShape)figure;
		
		JSONObject json = new JSONObject();
		
		json.put("id", ""+figure.hashCode());
		
		ShapeAttributesJson.writeAttributes(json, figure);
		json.put("type", figure.getType().name());
		
		// The center keys are omitted when there is no center, and parsing then falls back to 0,0.
		if(s.getCenter() != null) {
			json.put("center.x", s.getCenter().getX());
			json.put("center.y", s.getCenter().getY());
		}
		
		json.put("width", s.getWidth());
		json.put("height", s.getHeight());
		
		json.put("lineType", s.getLineStyle().name());
		
		linker.writeTemplate(json, figure);
		
		return json;
	}
	
	public void setLinker(TemplateLinker linker) {
		this.linker = linker;
	}
}
