/*
 * Serializes a SwimlaneFigure as its outline points plus three nested parts: a title polygon, an
 * array of lane polygons and an array of divider lines. parseShape reads the flat point list, then
 * the lanes, dividers and title through static helpers that print any JSONException and return
 * null. Only a missing or unreadable title aborts the parse, which makes parseShape return null.
 * toJson mirrors this with writeTitle, writeLanes and writeLines, which likewise print the error
 * and leave their key out. This codec keeps no id table and no texture linker.
 */
package app.diagram.codec;

import app.boundary.SwimlaneFigure;
import app.files.core.ShapeCodec;
import app.shape2.BaseShape;
import app.shape2.BoxShape2;
import app.shape2.LabeledLine;
import app.shape2.Point2D;
import app.shape2.PolylineShape;
import app.shape2.PolylineShape.LineStyle;
import app.shape2.PolylineShape2;
import app.shape2.Shape;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupSerializer implements ShapeCodec {
  /**
   * Each divider is written according to its runtime class, PolylineShape through writeLine and
   * PolylineShape2 through writePolygon; an entry of neither class is skipped, so the array can be
   * shorter than the list.
   */
  private static void writeLines(List<LabeledLine> list, JSONObject o) {
    try {
      JSONArray lines = new JSONArray();
      for (Shape l : list) {
        JSONObject line = new JSONObject();
        if (l instanceof PolylineShape) {
          PolylineShape s = (PolylineShape) l;
          ShapeJson.writeLine(s, line);
          lines.put(line);
        } else if (l instanceof PolylineShape2) {
          PolylineShape2 s = (PolylineShape2) l;
          ShapeJson.writePolygon(s, line);
          lines.put(line);
        }

      }
      o.put("line", lines);

    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  private static ArrayList<LabeledLine> readLines(JSONObject o) {
    try {
      // getJSONArray throws when "line" is absent, which goes to the catch and makes the method
      // return null rather than an empty list.
      JSONArray array = o.getJSONArray("line");
      ArrayList<LabeledLine> lines = new ArrayList<LabeledLine>();
      for (int i = 0; i < array.length(); i++) {
        JSONObject json = array.getJSONObject(i);
        if (!json.isNull("shape")) {
          // Only entries tagged "line" are kept, and each is rebuilt from its points alone as a
          // LabeledLine, so anything else parseLine set on the polyline is not carried over.
          if (json.getString("shape").equals("line")) {
            PolylineShape poly = ShapeJson.parseLine(json);
            if (poly != null) {
              lines.add(new LabeledLine(poly.getPoints()));
            }
          }
        }
      }
      return lines;
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return null;
  }

  private static BoxShape2 readTitle(JSONObject o) {
    try {
      // A missing "title" object throws here and the method returns null, which parseShape treats
      // as an unparseable group.
      JSONObject json = o.getJSONObject("title");
      PolylineShape2 poly = ShapeJson.parsePolygon(json);
      if (poly != null) {
        // The title polygon becomes a BoxShape2 whose name is the polygon's label.
        BoxShape2 shape = new BoxShape2(poly.getPoints());
        shape.setName(poly.getLabel());
        return shape;
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return null;
  }

  @Override
  public Shape parseShape(JSONObject o) throws JSONException {
    ArrayList<Point2D> poly = new ArrayList<Point2D>();
    JSONArray points = o.getJSONArray("points");
    // Points are stored as x,y pairs in one flat array; the bound length - 1 drops an unpaired
    // trailing value, e.g. length 5 gives points from indices 0-1 and 2-3 and ignores index 4.
    for (int i = 0; i < points.length() - 1; i = i + 2) {
      Point2D p = new Point2D((float) points.getDouble(i), (float) points.getDouble(i + 1));
      poly.add(p);
    }

    ArrayList<BoxShape2> lanes = readLanes(o);
    ArrayList<LabeledLine> lines = readLines(o);
    BoxShape2 title = readTitle(o);

    // lanes or lines may still be null here if their arrays were missing; they are passed to
    // SwimlaneFigure as they are.
    if (title != null) {
      BaseShape s = new SwimlaneFigure(poly, title, lanes, lines);

      ShapeAttributesJson.readAttributes(o, s);
      // Only the exact name DASHED selects a dashed outline; a missing key or any other value
      // gives SOLID.
      if (!o.isNull("lineType") && o.getString("lineType").equals(LineStyle.DASHED.name())) {
        s.setLineStyle(LineStyle.DASHED);
      } else {
        s.setLineStyle(LineStyle.SOLID);
      }
      return s;
    }
    return null;
  }

  private static ArrayList<BoxShape2> readLanes(JSONObject o) {
    try {
      JSONArray array = o.getJSONArray("lane");
      ArrayList lanes = new ArrayList<BoxShape2>();
      for (int i = 0; i < array.length(); i++) {
        JSONObject json = array.getJSONObject(i);
        if (!json.isNull("shape")) {
          // Only "polygon" entries become lanes, each a BoxShape2 named after the polygon's label;
          // entries with any other shape tag are ignored.
          if (json.getString("shape").equals("polygon")) {
            PolylineShape2 poly = ShapeJson.parsePolygon(json);
            if (poly != null) {
              BaseShape l = new BoxShape2(poly.getPoints());
              l.setName(poly.getLabel());
              lanes.add(l);
            }
          }
        }
      }
      return lanes;
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return null;
  }

  @Override
  public JSONObject toJson(Shape shape) throws JSONException {
    if (shape instanceof SwimlaneFigure) {
      SwimlaneFigure s = (SwimlaneFigure) shape;

      JSONObject o = new JSONObject();
      o.put("id", "" + shape.hashCode());
      ShapeAttributesJson.writeAttributes(o, shape);
      o.put("type", shape.getType().name());

      JSONArray points = new JSONArray();
      // The outline is flattened to x0,y0,x1,y1,…, the layout the pair loop in parseShape expects.
      for (Point2D point : s.getPoints()) {
        points.put(point.getX());
        points.put(point.getY());
      }
      o.put("points", points);
      o.put("lineType", s.getLineStyle().name());

      // Header, lanes and dividers are stored under "title", "lane" and "line", the keys the read
      // helpers look up.
      writeTitle(s.getHeader(), o);
      writeLanes(s.getLanes(), o);
      writeLines(s.getDividers(), o);

      return o;
    }
    return null;

  }

  private static void writeLanes(List<BoxShape2> list, JSONObject o) {
    try {
      JSONArray lanes = new JSONArray();

      // Lanes are written with the same class-based choice as writeLines, and an entry of neither
      // class is skipped.
      for (Shape l : list) {
        JSONObject lane = new JSONObject();
        if (l instanceof PolylineShape) {
          PolylineShape s = (PolylineShape) l;
          ShapeJson.writeLine(s, lane);
          lanes.put(lane);
        } else if (l instanceof PolylineShape2) {
          PolylineShape2 s = (PolylineShape2) l;
          ShapeJson.writePolygon(s, lane);
          lanes.put(lane);
        }

      }
      o.put("lane", lanes);

    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  private static void writeTitle(BoxShape2 list, JSONObject o) {
    try {
      JSONObject line = new JSONObject();
      ShapeJson.writePolygon(list, line);
      o.put("title", line);
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

}
