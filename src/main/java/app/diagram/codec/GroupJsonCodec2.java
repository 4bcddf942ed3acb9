/*
 * Converts SmartGroup instances to and from JSON. A group holds child shapes under "group" and
 * icons under "icons", both parsed and written by ShapeJson, plus an optional text box given as a
 * flat "textbox" point array with a "textalign" anchor name, a connector mode, a template string,
 * attributes, a line style and an auto layout marker. parseShape puts any id it reads into the
 * shared idMap, so setIdMap must be called before parsing a group that carries an id.
 */
package app.diagram.codec;

import app.files.core.ShapeCodec;
import app.draw.Anchor;
import app.shape2.Attachment;
import app.shape2.BoxShape2;
import app.shape2.Point2D;
import app.shape2.PolylineShape.LineStyle;
import app.shape2.Shape;
import app.connector.SmartGroup;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupJsonCodec2 implements ShapeCodec  {	
	private Hashtable<String, Shape> idMap;
	
	@Override
	public Shape parseShape(JSONObject obj) throws JSONException {
		// parseGroup returns null when "group" is missing or malformed, and this method then
		// returns null without building anything.
		ArrayList<Shape> shapes = ShapeJson.parseGroup(obj);
		BoxShape2 inner = null;
		if(!obj.isNull("textbox")) {	
			ArrayList<Point2D> points = new ArrayList<Point2D>();
			JSONArray jsonPoints = obj.getJSONArray("textbox");
			// Values are paired as x,y; [0, 0, 40, 20] gives the box corners (0,0) and (40,20),
			// and an odd trailing value is dropped.
			for(int i=0;i<jsonPoints.length()-1;i+=2)
				points.add(new Point2D( (float)jsonPoints.getDouble(i), (float)jsonPoints.getDouble(i+1) ));
			inner = new BoxShape2(points);
			if(!obj.isNull("textalign")) {	
				// An alignment name not found in Anchor.byName leaves the box's alignment as the
				// BoxShape2 constructor set it.
				Anchor align = Anchor.byName.get(obj.getString("textalign"));	
				if(align != null)
					inner.setAlignment(align);
			}	
		}
		
		if(shapes != null) {					
			SmartGroup group = new SmartGroup(shapes, inner);	
			// The outline is rebuilt only when a connector mode is read; toJson always writes
			// "connector", so groups it has written take this path.
			if(!obj.isNull("connector")) {
				group.setMode(obj.getInt("connector"));
				group.rebuildOutline();
			}			
			// parseIcons returns null when "icons" is missing or an icon lacks its location, and
			// children2 is then left as the constructor set it.
			ArrayList<Attachment> icons = ShapeJson.parseIcons(obj);
			if(icons != null)
				group.children2 = icons;
						
			if(!obj.isNull("id")) {
				String id = obj.getString("id");
				idMap.put(id, group);		
			}						
			if(!obj.isNull("template")) 
				group.text2 = obj.getString("template");
					
			ShapeAttributesJson.readAttributes(obj, (Shape)group);
			if(!obj.isNull("lineType") && obj.getString("lineType").equals(LineStyle.DASHED.name()))	
				group.setLineStyle(LineStyle.DASHED);
			else group.setLineStyle(LineStyle.SOLID);
					
			// Presence alone marks the group selected; toJson writes the key only for selected
			// shapes.
			if(!obj.isNull("autoLayout"))
				group.setSelected(true);
			return group;
		}
		return null;
	}


	@Override
	public JSONObject toJson(Shape shape) throws JSONException {
		if(shape instanceof SmartGroup) {
			SmartGroup group = (SmartGroup)shape;
			JSONObject obj = new JSONObject();
			obj.put("id", shape.hashCode()+"");
			ShapeAttributesJson.writeAttributes(obj, shape);
			obj.put("type", shape.getType().name());
			String template = group.text2;
			if(template != null)
				obj.put("template", template);
			obj.put("connector", group.getMode());
			if(shape.isSelected())
				obj.put("autoLayout", 1);
								
			ShapeJson.writeGroup(group.children, obj);
			ShapeJson.writeIcons(group.children2, obj);
			
			if(group.getInner() != null) {
				JSONArray points = new JSONArray();
				for(Point2D p : group.getInner().getPoints()) {
					points.put( p.getX());
					points.put( p.getY());
				}
				obj.put("textbox", points );
				// textbox and textalign are written together and only when an inner box exists,
				// which matches parseShape reading textalign only inside its textbox branch.
				obj.put("textalign", group.getInner().getAlignment().name());
			}	
			obj.put("lineType", shape.getLineStyle().name());
			return obj;
		}
		return null;
	}
	
	
	public void setIdMap(Hashtable<String, Shape> idMap) {
		this.idMap = idMap;
	}
	
}
