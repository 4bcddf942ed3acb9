/*
 * Rebuilds a SmartTriangle from a flat list of x,y coordinates plus id, attributes, line style and
 * texture id, and writes those keys back out. As in the circle codec, parseShape stores each shape
 * that has an id in the table from setShapes and then calls the linker, so both setters must run
 * first. toJson also writes center.x and center.y when a center exists, but parseShape builds the
 * shape from the points only.
 */
package app.diagram.codec;

import app.connector.SmartTriangle;
import app.files.core.ShapeCodec;
import app.shape2.BaseShape;
import app.shape2.Point2D;
import app.shape2.PolylineShape.LineStyle;
import app.shape2.Shape;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Convert a {@link SmartTriangle} to JSON and back again.
 * 
 * 
 */
public class PolylineSerializer implements ShapeCodec {
    private Hashtable<String, Shape> shapes;
    private TemplateLinker linker;

    @Override
    public Shape parseShape(JSONObject o) throws JSONException {
        ArrayList<Point2D> poly = new ArrayList<Point2D>();
        JSONArray points = o.getJSONArray("points");
        // Coordinates are read in pairs, e.g. [0,0,10,0,5,8] yields three points; an odd trailing
        // value is ignored.
        for (int i = 0; i < points.length() - 1; i = i + 2) {
            Point2D p = new Point2D((float) points.getDouble(i), (float) points.getDouble(i + 1));
            poly.add(p);
        }

        BaseShape s = new SmartTriangle(poly);
        String id;
        if (!o.isNull("id")) {
            id = o.getString("id");
            shapes.put(id, s);
        }

        ShapeAttributesJson.readAttributes(o, s);
        // There is no isNull guard here: getString throws JSONException when lineType is absent,
        // so the key is required, and any value other than DASHED gives SOLID.
        if (o.getString("lineType").equals(LineStyle.DASHED.name())) {
            s.setLineStyle(LineStyle.DASHED);
        } else {
            s.setLineStyle(LineStyle.SOLID);
        }

        linker.readTemplate(o, s);

        return s;
    }

    @Override
    public JSONObject toJson(Shape shape) throws JSONException {
        if (shape instanceof SmartTriangle) {
            SmartTriangle s = (SmartTriangle) shape;

            JSONObject o = new JSONObject();
            JSONArray points = new JSONArray();
            // The id is the hash code as a string, the value parseShape later uses as the key in
            // the shapes table.
            o.put("id", "" + shape.hashCode());
            ShapeAttributesJson.writeAttributes(o, shape);
            o.put("type", shape.getType().name());

            BaseShape base = (BaseShape) shape;
            if(base.getCenter() != null) {     
                o.put("center.x", base.getCenter().getX());
                o.put("center.y", base.getCenter().getY());
            }
            for (Point2D point : s.getPoints()) {
                points.put(point.getX());
                points.put(point.getY());
            }
            o.put("points", points);

            o.put("lineType", s.getLineStyle().name());

            linker.writeTemplate(o, s);

            return o;
        }

        return null;
    }

    /**
     * @param shapes
     *            the shapes to set
     */
    public void setShapes(Hashtable<String, Shape> shapes) {
        this.shapes = shapes;
    }

    public void setLinker(TemplateLinker linker) {
        this.linker = linker;
    }
}
