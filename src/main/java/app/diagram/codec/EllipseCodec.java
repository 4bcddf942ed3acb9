/*
 * Converts between JSON objects and SequenceFrame shapes. parseShape reads the centre, width,
 * height, line style and shared attributes, and toJson writes the same keys so its output can be
 * parsed back. Both methods pass template data to the TemplateLinker given through setAttributes,
 * so setAttributes must be called before either method is used.
 */
package app.diagram.codec;

import app.files.core.ShapeCodec;
import app.shape2.BaseShape;
import app.shape2.Point2D;
import app.shape2.PolylineShape;
import app.shape2.Shape;
import app.boundary.SequenceFrame;

import org.json.JSONException;
import org.json.JSONObject;

public class EllipseCodec implements ShapeCodec {

    /**
     * Set through setAttributes; it reads and writes template data after the geometry and style
     * have been handled.
     */
    private TemplateLinker attributes;

    public EllipseCodec() {
    }

    @Override
    public Shape parseShape(JSONObject json) throws JSONException {
        double cx;
        double cy;
        double w;
        double h;

        // Missing or null keys fall back to 0, so an empty object yields a zero-sized frame
        // centred at the origin.
        cx = !json.isNull("center.x") ? json.getDouble("center.x") : 0;
        cy = !json.isNull("center.y") ? json.getDouble("center.y") : 0;
        w = !json.isNull("width") ? json.getDouble("width") : 0;
        h = !json.isNull("height") ? json.getDouble("height") : 0;

        BaseShape shape = new SequenceFrame(new Point2D((float)cx, (float)cy), (float)w, (float)h);

        ShapeAttributesJson.readAttributes(json, shape);
        // Only the exact string DASHED selects a dashed line; a missing key or any other value,
        // such as lower-case dashed, gives SOLID.
        if (json.isNull("lineType")){
            shape.setLineStyle(PolylineShape.LineStyle.SOLID);
        }
        else{
            if (json.getString("lineType").equals(PolylineShape.LineStyle.DASHED.name())){
                shape.setLineStyle(PolylineShape.LineStyle.DASHED);
            }
            else {
                shape.setLineStyle(PolylineShape.LineStyle.SOLID);
            }
        }

        attributes.readTemplate(json, shape);
        return shape;
    }

    @Override
    public JSONObject toJson(Shape shape) throws JSONException {
        if (shape instanceof SequenceFrame) {
            BaseShape bs = (SequenceFrame)shape;
            JSONObject json = new JSONObject();
            json.put("id", "" + shape.hashCode());

            ShapeAttributesJson.writeAttributes(json, shape);

            json.put("type", shape.getType().name());

            // The centre keys are written only when a centre exists, and parseShape reads their
            // absence back as 0.
            if (bs.getCenter()!=null){
                json.put("center.x", bs.getCenter().getX());
                json.put("center.y", bs.getCenter().getY());
            }

            // This writes getWidth under "width", while parseShape reads "width" back as the
            // frame width.
            json.put("width", bs.getWidth());
            json.put("height", bs.getHeight());
            json.put("lineType", bs.getLineStyle().name());

            attributes.writeTemplate(json, shape);

            return json;
        }
        // A shape of any other class yields null rather than an exception.
        return null;
    }

    public void setAttributes(TemplateLinker attributes) {
        this.attributes = attributes;
    }
}
