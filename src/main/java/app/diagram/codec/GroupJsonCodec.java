/*
 * Reads and writes grouped boundary shapes as JSON: a "group" array of child shapes handed to
 * ShapeJson by kind, plus an optional text box given as flattened corner points and an alignment
 * name. Parsing builds the children first and then the text box. It creates a BoundaryGroup only
 * when the children array was readable, then applies shared attributes, the category label and the
 * autoLayout flag. Writing mirrors these keys, choosing each child's writer by its runtime class
 * in writeGroup.
 */
package app.diagram.codec;

import app.draw.Anchor;
import app.files.core.ShapeCodec;
import app.shape2.BoxShape2;
import app.shape2.CompoundPath;
import app.shape2.EllipseShape;
import app.shape2.Point2D;
import app.shape2.PolylineShape;
import app.shape2.PolylineShape2;
import app.shape2.Shape;
import app.boundary.BoundaryGroup;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupJsonCodec implements ShapeCodec {

	/**
	 * Dispatches each child by its "shape" string to the matching ShapeJson parser. Entries with
	 * no shape, an unknown shape, or a null parse result are skipped, so the list can be shorter
	 * than the array. A missing "group" array prints the error and returns null, which makes
	 * parseShape return null.
	 */
	private static ArrayList<Shape> parseGroup(JSONObject json) {
		try {
			JSONArray js = json.getJSONArray("group");
			ArrayList<Shape> shapes = new ArrayList<Shape>();
			JSONObject obj;
			Shape s;
			for (int i = 0; i < js.length(); i++) {
				obj = js.getJSONObject(i);
				s=null;
				
				if(obj.isNull("shape") == false && obj.getString("shape").equals("line"))
					s = ShapeJson.parseLine(obj);
				else if(obj.isNull("shape") == false && obj.getString("shape").equals("polygon"))
					s = ShapeJson.parsePolygon(obj);
				else if(obj.isNull("shape") == false && obj.getString("shape").equals("ellipse"))
					s = ShapeJson.parseEllipse(obj);
				else if(obj.isNull("shape") == false && obj.getString("shape").equals("path"))
					s = ShapeJson.parsePath(obj);
				
				if(s != null)					
					shapes.add(s);
			}
			return shapes;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public Shape parseShape(JSONObject json) throws JSONException {
		ArrayList<Shape> shapes = parseGroup(json);
		
		BoxShape2 content = null;
		
		// Corner points come as flattened x,y pairs, and an odd trailing value is ignored.
		if(json.isNull("textbox") == false) {
			ArrayList<Point2D> points = new ArrayList();
			JSONArray pnts = json.getJSONArray("textbox");

			for(int i = 0; i < pnts.length()-1; i+=2)
				points.add(new Point2D((float)pnts.getDouble(i), (float)pnts.getDouble(i + 1)));
			
			content = new BoxShape2(points);
			
			if(json.isNull("textalign") == false ) {
				// An unknown alignment name gives null from the lookup and leaves the box's
				// default alignment.
				Anchor align = Anchor.byName.get(json.getString("textalign"));
				if(align != null)
					content.setAlignment(align);
			}
		}
		if (shapes != null) {
			BoundaryGroup g = new BoundaryGroup(shapes, content);
			if (json.isNull("id") != true)
				json.getString("id");
			ShapeAttributesJson.readAttributes(json, g);
			if(!json.isNull("category")) 
				g.label = json.getString("category");
			// The presence of autoLayout, whatever its value, marks the group selected; toJson
			// writes the key only when the group is selected, so the flag round-trips.
			if(!json.isNull("autoLayout")) 
				g.setSelected(true);
			return g;
		}
		return null;
	}

	@Override
	public JSONObject toJson(Shape figure) throws JSONException {
		
		if(figure instanceof BoundaryGroup == false)
			return null;
		
		BoundaryGroup s = (BoundaryGroup)figure;
		
		JSONObject json = new JSONObject();
		json.put("id", ""+figure.hashCode());
		ShapeAttributesJson.writeAttributes(json, figure);
		json.put("type", figure.getType().name());
		
		json.put("category", s.label);
		if(s.isSelected())
			json.put("autoLayout", 1);
		
		writeGroup(s.children, json);
	
		if ( s.getContent() != null )
		{
			// textbox holds the box's points as flattened x,y pairs, in the form parseShape reads
			// back.
			JSONArray paragraph =new JSONArray();
			BoxShape2 rect = s.getContent();
			for ( Point2D p : rect.getPoints() ) {
				paragraph.put(p.getX());
				paragraph.put(p.getY());
			}
			json.put("textbox", paragraph);
			json.put("textalign", rect.getAlignment().name());
		}
		
		return json;
	}
	
	/**
	 * Children are matched by instanceof in this order, so the first matching type decides the
	 * writer; children of any other type are left out of the array. A JSON error prints its trace
	 * and leaves "group" unset.
	 */
	private static void writeGroup(ArrayList<Shape> shapes, JSONObject json) {
		try {
			JSONArray js = new JSONArray();
			JSONObject obj;
			
			for (Shape s : shapes) {
				obj = new JSONObject();
				if ( s instanceof PolylineShape ) {
					ShapeJson.writeLine((PolylineShape) s, obj);
					js.put(obj);
				}
				else if ( s instanceof PolylineShape2 ) {
					ShapeJson.writePolygon((PolylineShape2) s, obj);
					js.put(obj);
				}
				else if ( s instanceof EllipseShape ) {
					ShapeJson.writeEllipse((EllipseShape) s, obj);
					js.put(obj);
				}
				else if ( s instanceof CompoundPath ) {
					ShapeJson.writePath((CompoundPath) s, obj);
					js.put(obj);
				}
			}
			json.put("group", js);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
}
