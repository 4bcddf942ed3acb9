/*
 * Static helpers that turn the primitive shapes inside a group (lines, polygons, ellipses and
 * compound paths) and the icons attached to it into JSON and back. writeGroup tags each element
 * with a "shape" value of "line", "polygon", "ellipse" or "path", and parseGroup dispatches on
 * that tag to the matching parse method. Each method catches JSONException itself and prints the
 * trace: parsers then return null, and writers leave the target holding whatever keys were put
 * before the failure. parseGroup and parsePath skip null children, so a bad element drops only
 * itself.
 */
package app.diagram.codec;

import app.shape2.Attachment;
import app.shape2.CompoundPath;
import app.shape2.EllipseShape;
import app.shape2.LabeledLine;
import app.shape2.MarkerRenderer;
import app.shape2.PathShapeRenderer;
import app.shape2.GeometryUtils;
import app.shape2.Point2D;
import app.shape2.PolylineShape;
import app.shape2.PolylineShape.LineStyle;
import app.shape2.PolylineShape2;
import app.shape2.Shape;
import app.theme.ThemeColor;

import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShapeJson {	
	/**
	 * Shapes are tested in this order and the first matching type picks the writer; a shape
	 * matching none is left out of the array without notice.
	 */
	public static void writeGroup(ArrayList<Shape> shapes, JSONObject obj) {
		try {
			JSONArray array = new JSONArray(); 
			for(Shape shape : shapes) {
				JSONObject e = new JSONObject();
				if(shape instanceof PolylineShape) {
					writeLine((PolylineShape)shape, e);
					array.put( e );
				} else if(shape instanceof PolylineShape2) {
					writePolygon((PolylineShape2)shape, e);
					array.put( e );
				} else if(shape instanceof EllipseShape) {
					writeEllipse((EllipseShape)shape, e);
					array.put( e );
				} else if(shape instanceof CompoundPath) {
					writePath((CompoundPath)shape, e);
					array.put( e );
				}
			}
			obj.put("group", array);
		}catch(JSONException e) {
			e.printStackTrace();
		}
	}
	
	public static ArrayList<Attachment> parseIcons(JSONObject obj) {
		try {
			// A missing "icons" key throws here, so the method prints the trace and returns null
			// rather than an empty list.
			JSONArray icons = obj.getJSONArray("icons");
			ArrayList<Attachment> list = new ArrayList<Attachment>();
			for(int j=0;j<icons.length();j++) {
				JSONObject e = icons.getJSONObject(j);
				ArrayList<Shape> group = parseGroup(e);
				if(group != null) {
					Attachment icon = new Attachment(group);					
					// getString throws when "location" is missing, which aborts the loop and
					// discards the icons already built; a name not in CompassDirection.byName
					// leaves anchor null.
					String location = e.getString("location");
					icon.anchor = GeometryUtils.CompassDirection.byName.get(location);	
					// writeIcons stores padX and padY as strings; getDouble in org.json also
					// parses numeric strings, so "4.0" reads back as 4.0.
					if(!e.isNull("padX"))
						icon.marginX = (float)e.getDouble("padX");
					if(!e.isNull("padY"))
						icon.marginY = (float)e.getDouble("padY");
					if(!obj.isNull("thickness"))						
						icon.setStrokeWidth((float)obj.getDouble("thickness"));
					list.add(icon);
				}
			}
			return list;
		}catch(JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public static PolylineShape parseLine(JSONObject obj) {
		try {
			JSONArray points = obj.getJSONArray("points");
			ArrayList<Point2D> list = new ArrayList<Point2D>();
			// Same pairing rule as elsewhere: [0, 0, 5, 5] gives points (0,0) and (5,5), and a
			// lone trailing value is dropped.
			for(int i=0;i<points.length()-1;i+=2) {
				float x = (float) points.getDouble(i);
				float y = (float) points.getDouble(i+1);
				list.add( new Point2D(x, y) );
			}			
			LabeledLine line = new LabeledLine( list );
			if(!obj.isNull("thickness"))
				line.setStrokeWidth((float)obj.getDouble("thickness"));
			if(!obj.isNull("lineType") && obj.getString("lineType").equals(LineStyle.DASHED.name()))
				line.setLineStyle(LineStyle.DASHED);
			else line.setLineStyle(LineStyle.SOLID);
			// Writers store "1" or "0"; contains accepts any string holding a 1, and a missing key
			// leaves the line as the constructor made it.
			if(!obj.isNull("curve") && obj.getString("curve").contains("1"))
				line.setClosed(true);
			return line;
		}catch(JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public static CompoundPath parsePath(JSONObject obj) {
		try {				
			JSONArray group = obj.getJSONArray("group");
			ArrayList<PolylineShape> list = new ArrayList<PolylineShape>();
			for(int j=0;j<group.length();j++) {
				JSONObject e = group.getJSONObject(j);
				// Children come from writeCurvePoints, which writes no "shape" tag, so they are
				// read with parseLine directly rather than through parseGroup; a child that fails
				// is skipped.
				PolylineShape path = parseLine(e);
				if(path != null)
					list.add(path);
			}
			CompoundPath shape = new CompoundPath( list );
			// Hole indices must be set before computeSegments runs, and both steps happen only
			// when the "holes" key exists.
			if(!obj.isNull("holes")) {
				JSONArray holes = obj.getJSONArray("holes");
				ArrayList<Integer> indices = new ArrayList<Integer>();
				for(int k=0;k<holes.length();k++) 
					indices.add(holes.getInt(k));
				shape.setIndices( indices );
				shape.computeSegments();
			}
			
			if(!obj.isNull("style"))
				shape.setZOrder(obj.getInt("style"));
			if(!obj.isNull("thickness"))	
				shape.setStrokeWidth((float)obj.getDouble("thickness"));
			// "open" and "updateable" are marker keys: presence alone turns closing or editing
			// off, matching writePath, which writes them only for open or non-editable paths.
			if(!obj.isNull("open"))
				shape.setClosed(false);
			
			if(!obj.isNull("updateable"))
				shape.setEditable(false);
			
			return shape;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Reads a polygon written by writePolygon. The keys are matched by name, so "rotate" feeds
	 * setRotation and "fill" feeds setStrokeColor.
	 */
	public static PolylineShape2 parsePolygon(JSONObject json) {
		try {
			JSONArray points = json.getJSONArray("points");
			ArrayList<Point2D> list = new ArrayList<Point2D>();
			for(int i=0;i<points.length()-1;i+=2) {
				float x = (float) points.getDouble(i);
				float y = (float) points.getDouble(i+1);
				list.add( new Point2D(x, y) );
			}			
			PathShapeRenderer line = new PathShapeRenderer( list );
			if(!json.isNull("label") && json.getString("label") != null)
				line.setName(json.getString("label"));
			// As with diamonds, "border" holds the inverse of isClosed, so border false reads back
			// as setClosed(true).
			if(!json.isNull("border"))
				line.setClosed( !json.getBoolean("border") );
			if(!json.isNull("style"))
				line.setZOrder(json.getInt("style"));
			if(!json.isNull("thickness"))
				line.setStrokeWidth((float)json.getDouble("thickness"));
			if(!json.isNull("updateable"))
				line.setEditable(false);
			if(!json.isNull("fill"))
				line.setStrokeColor( ThemeColor.fromString(json.getString("fill")));
			if(!json.isNull("round"))
				line.setClosed2( true );
			if(!json.isNull("rotate"))
				line.setRotation((float)json.getDouble("rotate"));
			if(!json.isNull("lineType") && json.getString("lineType").equals(LineStyle.DASHED.name()))
				line.setLineStyle(LineStyle.DASHED);
			else line.setLineStyle(LineStyle.SOLID);
			return line;
		}catch(JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public static EllipseShape parseEllipse(JSONObject json) {
		try {
			// Missing center or size keys default to 0, so an object with none of them becomes a
			// zero-size MarkerRenderer at (0,0).
			double cx=0,cy=0,w=0,h=0;
			if(!json.isNull("cx"))
				cx = json.getDouble("cx");
			if(!json.isNull("cy"))
				cy = json.getDouble("cy");
			if(!json.isNull("w"))
				w = json.getDouble("w");
			if(!json.isNull("h"))
				h = json.getDouble("h");
			Point2D loc = new Point2D( (float)cx, (float)cy );
			MarkerRenderer ellipse = new MarkerRenderer(loc, (float)w, (float)h);
			if(!json.isNull("style"))
				ellipse.setZOrder(json.getInt("style"));
			if(!json.isNull("thickness"))
				ellipse.setStrokeWidth((float)json.getDouble("thickness"));
			if(!json.isNull("fill"))
				ellipse.setStrokeColor( ThemeColor.fromString(json.getString("fill")));
			
			if(!json.isNull("updateable"))
				ellipse.setEditable(false);
			
			if(!json.isNull("lineType") && json.getString("lineType").equals(LineStyle.DASHED.name()))
				ellipse.setLineStyle(LineStyle.DASHED);
			else ellipse.setLineStyle(LineStyle.SOLID);
			return ellipse;
		}catch(JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public static void writePolygon(PolylineShape2 shape, JSONObject obj) {			
		// Locale.US and no grouping make the text always use a '.' decimal point with no
		// separators, which Double.parseDouble needs: 1234.5678 becomes "1234.57" and then
		// 1234.57, and 2.0 becomes "2".
		NumberFormat nf = NumberFormat.getInstance(Locale.US);
		nf.setGroupingUsed(false);
		nf.setMaximumFractionDigits(2);
		nf.setMinimumFractionDigits( 0 );
		nf.setRoundingMode( RoundingMode.HALF_UP );
		
		try {
			JSONArray rects = new JSONArray();
			JSONArray points = new JSONArray();
			for(Point2D point : shape.getPoints()) {
				points.put( Double.parseDouble(nf.format(point.getX())));
				points.put( Double.parseDouble(nf.format(point.getY())));
			}
			// "style" holds the layer, which the parsers hand to setZOrder.
			obj.put("style", shape.getLayer());						
			obj.put("thickness", shape.getStrokeWidth());						
			// A zero rotation is omitted, and parsePolygon then leaves the rotation as the
			// constructor set it.
			if(shape.getRotation() != 0)
				obj.put("rotate", shape.getRotation());
			
			obj.put("shape", "polygon");
			if(shape.getLabel() != null)
				obj.put("label", shape.getLabel());
			// A shape without a fill color gets an empty string rather than no key.
			obj.put("fill", shape.getFillColor()!=null? shape.getFillColor().getName():"" );
			if(shape.isClosed())
				obj.put("border", !shape.isClosed()?true:false);
			if(!shape.isEditable())
				obj.put("updateable", shape.isEditable());
			// The "round" marker is checked only for the PathShapeRenderer subtype, the type
			// parsePolygon creates.
			if(shape instanceof PathShapeRenderer) {
				PathShapeRenderer sr = (PathShapeRenderer)shape;
				if(sr.updateBounds())
					obj.put("round", 1);
			}		
			obj.put("lineType", shape.getLineStyle().name());
			obj.put("points", points );
		}catch(JSONException e) {
			e.printStackTrace();
		}
	}
	
	public static void writeIcons(ArrayList<Attachment> icons, JSONObject obj) {		
		try {
			JSONArray jsonIcons = new JSONArray();
			for(Attachment icon : icons) {
				JSONObject e = new JSONObject(); 
				ShapeJson.writeGroup(icon.children, e);
				e.put("location", icon.anchor != null ? icon.anchor.name() : "");
				e.put("padX", icon.marginX+"");
				e.put("padY", icon.marginY+"");
				e.put("thickness", icon.getStrokeWidth());
				jsonIcons.put(e);
			}
			obj.put("icons", jsonIcons);
		}catch(JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Writes one child of a compound path: points rounded to two fraction digits as in
	 * writePolygon and the closed flag as "1" or "0", with no "shape" tag because parsePath reads
	 * children with parseLine directly.
	 */
	private static void writeCurvePoints(PolylineShape shape, JSONObject obj) {			
		NumberFormat nf = NumberFormat.getInstance(Locale.US);
		nf.setGroupingUsed(false);
		nf.setMaximumFractionDigits(2);
		nf.setMinimumFractionDigits( 0 );
		nf.setRoundingMode( RoundingMode.HALF_UP );
		
		try {
			JSONArray rects = new JSONArray();
			JSONArray points = new JSONArray();
			for(Point2D point : shape.getPoints()) {
				points.put( Double.parseDouble(nf.format(point.getX())));
				points.put( Double.parseDouble(nf.format(point.getY())));
			}
			obj.put("curve", shape.isClosed()?"1":"0");
			obj.put("points", points );
		}catch(JSONException e) {
			e.printStackTrace();
		}
	}
	
	public static void writeEllipse(EllipseShape shape, JSONObject obj) {
		try {
			obj.put("shape", "ellipse");
			obj.put("fill", shape.getFillColor()!=null? shape.getFillColor().getName():"" );
			if(!shape.isEditable())
				obj.put("updateable", shape.isEditable());
			obj.put("style", shape.getLayer());						
			obj.put("thickness", shape.getStrokeWidth());
			// cx, cy, w and h go out as strings, which parseEllipse reads back through getDouble.
			obj.put("cx", shape.getCenter().x+"");
			obj.put("cy", shape.getCenter().y+"");
			// "w" is filled from getWidth while parseEllipse reads it as the width. Keep the two
			// in step when changing either side.
			obj.put("w", shape.getWidth()+"");
			obj.put("h", shape.getHeight()+"");
			obj.put("lineType", shape.getLineStyle().name());
		}catch(JSONException e) {
			e.printStackTrace();
		}
	}
	
	public static void writePath(CompoundPath shape, JSONObject obj) {
		try {
			JSONArray group = new JSONArray();
			for(PolylineShape path : shape.getChildren()) {
				JSONObject e = new JSONObject();
				ShapeJson.writeCurvePoints(path, e);
				group.put( e );
			}
			// holes is written only for a non-empty index list, so parsePath skips setIndices and
			// computeSegments for paths without holes.
			if(shape.getIndices().size() > 0) {
				JSONArray holes = new JSONArray();
				for(Integer index : shape.getIndices())
					holes.put(index);
				obj.put("holes", holes);				
			}
			obj.put("style", shape.getLayer());						
			obj.put("thickness", shape.getStrokeWidth());						
			obj.put("shape","path");
			if(!shape.isClosed())
				obj.put("open", "true");
			obj.put("group", group );
			if(!shape.isEditable())
				obj.put("updateable", shape.isEditable());			
		}catch(JSONException e) {
			e.printStackTrace();
		}
	}
	
	public static void writeLine(PolylineShape shape, JSONObject obj) {
		try {
			JSONArray segments = new JSONArray();
			JSONArray points = new JSONArray();
			// Unlike writePolygon and writeCurvePoints, line coordinates are written as raw float
			// values without rounding.
			for(Point2D point : shape.getPoints()) {
				points.put( point.getX());
				points.put( point.getY());
			}
			obj.put("thickness", shape.getStrokeWidth());						
			obj.put("shape",  "line");
			obj.put("curve", shape.isClosed()?"1":"0");
			obj.put("points", points );
			obj.put("lineType", shape.getLineStyle().name());
		}catch(JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Elements with no "shape" key or an unknown value are skipped, as are elements whose parser
	 * returned null; a missing "group" array makes the whole result null.
	 */
	public static ArrayList<Shape> parseGroup(JSONObject obj) {
		try {
			JSONArray jsonShapes = obj.getJSONArray("group");
			ArrayList<Shape> shapes = new  ArrayList<Shape>();
			for(int j=0;j<jsonShapes.length();j++) {
				JSONObject e = jsonShapes.getJSONObject(j);
				if(!e.isNull("shape") && e.getString("shape").equals("line")) {
					PolylineShape line = parseLine(e);
					if(line != null)
						shapes.add(line);
				} else if(!e.isNull("shape") && e.getString("shape").equals("polygon")) {
					PolylineShape2 polygon = parsePolygon(e);
					if(polygon != null)
						shapes.add(polygon);
				} else if(!e.isNull("shape") && e.getString("shape").equals("ellipse")) {
					EllipseShape ellipse = parseEllipse(e);
					if(ellipse != null)
						shapes.add(ellipse);
				}  else if(!e.isNull("shape") && e.getString("shape").equals("path")) {
					CompoundPath path = parsePath(e);
					if(path != null)
						shapes.add(path);
				}
			}
			return shapes;
		}catch(JSONException e) {
			e.printStackTrace();
		}
		return null;
	} 	
}
