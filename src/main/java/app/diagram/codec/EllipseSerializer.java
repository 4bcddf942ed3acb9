/*
 * Rebuilds a SmartCircle from a JSON object holding center, size, id, attributes, line style and
 * texture id, and writes the same keys back out. parseShape stores each parsed shape that has an
 * "id" in the table passed through setShapes and hands texture restoration to the linker, so
 * setShapes and setLinker must be called before parsing; toJson needs the linker as well. The id
 * written by toJson is the shape's hash code as a string.
 */
package app.diagram.codec;

import app.connector.SmartCircle;
import app.files.core.ShapeCodec;
import app.shape2.BaseShape;
import app.shape2.Point2D;
import app.shape2.PolylineShape.LineStyle;
import app.shape2.Shape;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Convert a {@link SmartCircle} to JSON and back again.
 * 
 * 
 */
public class EllipseSerializer implements ShapeCodec {
    private Hashtable<String, Shape> shapes;
    private TemplateLinker linker;

    @Override
    public Shape parseShape(JSONObject o) throws JSONException {
        // isNull is true for an absent key as well as for JSON null, so a missing center or size
        // falls back to 0; e.g. {"width":40} alone gives a 40 by 0 circle at (0,0).
        double cx = o.isNull("center.x") ? 0 : o.getDouble("center.x");
        double cy = o.isNull("center.y") ? 0 : o.getDouble("center.y");

        double w = o.isNull("width") ? 0 : o.getDouble("width");
        double h = o.isNull("height") ? 0 : o.getDouble("height");

        Point2D pos = new Point2D((float) cx, (float) cy);

        BaseShape s = new SmartCircle(pos, (float) w, (float) h);


        String id;
        if (!o.isNull("id")) {
            id = o.getString("id");
            shapes.put(id, s);
        }

        ShapeAttributesJson.readAttributes(o, s);

        // Only the exact string DASHED selects a dashed outline; a missing key or any other value,
        // e.g. "dashed", gives SOLID.
        if (!o.isNull("lineType") && o.getString("lineType").equals(LineStyle.DASHED.name())) {
            s.setLineStyle(LineStyle.DASHED);
        } else {
            s.setLineStyle(LineStyle.SOLID);
        }
        linker.readTemplate(o, s);

        return s;
    }

    @Override
    public JSONObject toJson(Shape shape) throws JSONException {
        if (shape instanceof SmartCircle) {
            BaseShape s = (SmartCircle) shape;

            JSONObject o = new JSONObject();
            o.put("id", "" + shape.hashCode());
            ShapeAttributesJson.writeAttributes(o, shape);
            o.put("type", shape.getType().name());

            BaseShape base = (BaseShape) shape;
            // The center keys are written only when a center exists; when they are absent,
            // parseShape reads the center back as (0,0).
            if(base.getCenter() != null) {     
                o.put("center.x", base.getCenter().getX());
                o.put("center.y", base.getCenter().getY());
            }
            o.put("width", s.getWidth());
            o.put("height", s.getHeight());

            linker.writeTemplate(o, s);

            o.put("lineType", s.getLineStyle().name());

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
