/*
 * Converts ArrowShape connectors to and from JSON, covering points, a closed flag, line style,
 * shared attributes and an optional arrowhead at each end. parseShape reads a flat points array
 * or, when that fails, a pivots array, and it builds an arrow even when neither key can be read.
 * toJson always writes points, so its output takes the first path when it is read back.
 */
package app.diagram.codec;

import app.files.core.ShapeCodec;
import app.shape2.ArrowShape;
import app.shape2.Point2D;
import app.shape2.PolylineShape;
import app.shape2.Shape;
import app.connector.Arrowhead;
import app.connector.EndSide;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PolylineCodec implements ShapeCodec {

    public PolylineCodec() {
    }

    @Override
    public Shape parseShape(JSONObject json) throws JSONException {
        ArrayList<Point2D> pivots2 = new ArrayList<>();
        // When reading points throws, the fallback below reads pivots and adds a (0,0) point at
        // each end, so pivots [10,20,30,40] become (0,0),(10,20),(30,40),(0,0). If neither key can
        // be read, the arrow is built from whatever points were collected, which may be none.
        try {
            JSONArray p_pivots = json.getJSONArray("points");
            for(int i = 0; i < p_pivots.length() - 1; i = i + 2){
                Point2D pivot = new Point2D((float) p_pivots.getDouble(i), (float) p_pivots.getDouble(i + 1));
                pivots2.add(pivot);
            }

        }catch(JSONException e){

            // fall back to "pivots", padded with placeholder end points
            try {
                JSONArray p_pivots = json.getJSONArray("pivots");
                for(int i = 0; i < p_pivots.length() - 1; i = i + 2){
                    Point2D pivot = new Point2D((float) p_pivots.getDouble(i), (float) p_pivots.getDouble(i + 1));
                    pivots2.add(pivot);
                }
                pivots2.add(0, new Point2D(0.0F, 0.0F));
                pivots2.add(new Point2D(0.0F, 0.0F));
            } catch(JSONException ex2){

            }
        }
        ArrowShape arrshaper = new ArrowShape(pivots2);
        // The arrow is closed when the curve string contains the character 1; toJson writes 1 or
        // 0.
        arrshaper.setClosed(!json.isNull("curve") && json.getString("curve").contains("1"));
        // Without a lineType key, the style is left at the ArrowShape default.
        if (!json.isNull("lineType")){
            if (json.getString("lineType").equals(PolylineShape.LineStyle.DASHED.name())) {
                arrshaper.setLineStyle(PolylineShape.LineStyle.DASHED);
            }
            else {
                arrshaper.setLineStyle(PolylineShape.LineStyle.SOLID);
            }
        }
        ShapeAttributesJson.readAttributes(json, arrshaper);

        // Any non-null arrow.a value enables the start arrow; its type defaults to LINE when
        // arrow.a.type is missing or is not a known name.
        if (!json.isNull("arrow.a")) {
            Arrowhead at = Arrowhead.LINE;
            if (!json.isNull("arrow.a.type")) {
                if (Arrowhead.byName.containsKey(json.getString("arrow.a.type"))) {
                    at = Arrowhead.byName.get(json.getString("arrow.a.type"));
                }
            }
            arrshaper.setArrowType(EndSide.A, at);
        }

        if (!json.isNull("arrow.b")) {
            Arrowhead at = Arrowhead.LINE;
            if (!json.isNull("arrow.b.type")) {
                if (Arrowhead.byName.containsKey(json.getString("arrow.b.type"))) {
                    at = Arrowhead.byName.get(json.getString("arrow.b.type"));
                }
            }
            arrshaper.setArrowType(EndSide.B, at);
        }
        return arrshaper;
    }

    @Override
    public JSONObject toJson(Shape shape) throws JSONException {
        if (shape instanceof ArrowShape){
            ArrowShape arshap = (ArrowShape)shape;
            JSONObject jo = new JSONObject();
            jo.put("id", "" + shape.hashCode());

            ShapeAttributesJson.writeAttributes(jo, shape);

            jo.put("type", shape.getType().name());
            // The curve flag is written as a string, which matches the contains check in
            // parseShape.
            jo.put("curve", arshap.isClosed() ? "1" : "0");
            JSONArray childrenJ = new JSONArray();

            JSONArray pointsJ = new JSONArray();
            for(Point2D p : arshap.getPoints()){
                pointsJ.put(p.getX());
                pointsJ.put(p.getY());
            }
            jo.put("points", pointsJ);
            // Arrow keys are written only for ends that have an arrow, so a plain line round-trips
            // with neither key.
            if (arshap.getStartArrow() != null){
                jo.put("arrow.a", "true");
                jo.put("arrow.a.type", arshap.getStartArrowType().name());
            }
            if (arshap.getEndArrow() != null){
                jo.put("arrow.b", "true");
                jo.put("arrow.b.type", arshap.getEndArrowType().name());
            }
            jo.put("lineType", arshap.getLineStyle().name());

            return jo;
        }

        return null;
    }
}
