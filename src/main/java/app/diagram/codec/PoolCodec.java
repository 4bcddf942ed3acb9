/*
 * Converts SwimlaneContainer shapes to and from JSON. parseShape reads the outline points, decodes
 * the lanes and the title from polygon entries into BoxShape2 boxes, and decodes separator lines
 * from line entries into LabeledLine objects. It builds the container only when a title could be
 * decoded. toJson writes the outline and line style, then uses the encode helpers to write the
 * title, lanes and lines under the keys the decode helpers read. Each helper catches and prints
 * its own JSONException, so a damaged part yields null or a missing key without failing the whole
 * shape.
 */
package app.diagram.codec;

import app.files.core.ShapeCodec;
import app.shape2.BaseShape;
import app.shape2.BoxShape2;
import app.shape2.LabeledLine;
import app.shape2.Point2D;
import app.shape2.PolylineShape;
import app.shape2.PolylineShape2;
import app.shape2.Shape;
import app.boundary.SwimlaneContainer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PoolCodec implements ShapeCodec {

    public PoolCodec() {
    }

    @Override
    public Shape parseShape(JSONObject json) throws JSONException {
        ArrayList<Point2D> points = new ArrayList<>();
        // The points key is required; if it is missing, getJSONArray throws out of parseShape.
        JSONArray pointsJ = json.getJSONArray("points");
        for (int i = 0; i < pointsJ.length() - 1; i = i + 2) {
            Point2D point = new Point2D((float) pointsJ.getDouble(i), (float)pointsJ.getDouble(i + 1));
            points.add(point);
        }
        ArrayList<BoxShape2> lanes = decodeLanes(json);
        ArrayList<LabeledLine> lines2 = decodeLines(json);
        BoxShape2 title = decodeTitle(json);
        // Without a title the whole pool is dropped and parseShape returns null; lanes and lines
        // may still be null at this point if their keys were missing.
        if (title != null) {
            BaseShape containerRet = new SwimlaneContainer(points, title, lanes, lines2);

            ShapeAttributesJson.readAttributes(json, containerRet);
            // Only the exact value DASHED selects a dashed outline; anything else gives SOLID.
            if (json.isNull("lineType")) {
                containerRet.setLineStyle(PolylineShape.LineStyle.SOLID);
            }
            else {
                if (json.getString("lineType").equals(PolylineShape.LineStyle.DASHED.name())) {
                    containerRet.setLineStyle(PolylineShape.LineStyle.DASHED);
                }
                else {
                    containerRet.setLineStyle(PolylineShape.LineStyle.SOLID);
                }
            }
            return containerRet;
        }
        return null;
    }

    /**
     * Returns a box for each polygon entry of the lane array, named from the polygon label and
     * turned by -90, the same angle the title gets. Entries that are not polygons are skipped. A
     * JSONException, including one from a missing lane key, returns null.
     */
    private static ArrayList<BoxShape2> decodeLanes(JSONObject json){
        try{
            JSONArray laneJ = json.getJSONArray("lane");
            ArrayList<BoxShape2> ret = new ArrayList<>();
            for (int i = 0; i < laneJ.length(); i++){
                JSONObject laneJO = laneJ.getJSONObject(i);
                if (laneJO.isNull("shape")) continue;
                if (!laneJO.getString("shape").equals("polygon")) continue;

                PolylineShape2 polyshape = ShapeJson.parsePolygon(laneJO);

                if (polyshape != null){
                    BoxShape2 lane = new BoxShape2(polyshape.getPoints());
                    lane.setName(polyshape.getLabel());
                    lane.setAngle(-90);
                    ret.add(lane);
                }
            }
            return ret;
        }
        catch(JSONException e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Each lane is written in the form of whichever of the two polyline classes it is an instance
     * of, with PolylineShape checked first; a lane matching neither is left out of the array.
     */
    private static void encodeLanes(List<BoxShape2> lanes, JSONObject json){
        try {
            JSONArray lanesA = new JSONArray();
            for (Shape lane: lanes){
                JSONObject laneJ = new JSONObject();
                if (lane instanceof PolylineShape){
                    PolylineShape pl = (PolylineShape) lane;
                    ShapeJson.writeLine(pl, laneJ);
                    lanesA.put(laneJ);
                } else if (lane instanceof PolylineShape2){
                    PolylineShape2 plk = (PolylineShape2) lane;
                    ShapeJson.writePolygon(plk, laneJ);
                    lanesA.put(laneJ);
                }
            }
            json.put("lane", lanesA);
        }
        catch (JSONException dsc){
            dsc.printStackTrace();
        }
    }


    /**
     * Keeps only entries whose shape is line and rebuilds each as a LabeledLine from its points
     * alone, so no other data the line parser read is passed on.
     */
    private static ArrayList<LabeledLine> decodeLines(JSONObject json) {
        try{
            JSONArray linesA = json.getJSONArray("line");
            ArrayList<LabeledLine> ret = new ArrayList<>();
            for (int i = 0; i < linesA.length(); i++){
                JSONObject lineJO = linesA.getJSONObject(i);
                if (lineJO.isNull("shape")) continue;
                if (!lineJO.getString("shape").equals("line")) continue;

                PolylineShape polyshape = ShapeJson.parseLine(lineJO);

                if (polyshape != null){
                    LabeledLine lineFin = new LabeledLine(polyshape.getPoints());
                    ret.add(lineFin);
                }
            }
            return ret;
        }
        catch (JSONException dsc){
            dsc.printStackTrace();
        }
        return null;
    }

    /**
     * Uses the same type dispatch as encodeLanes and writes the array under the line key.
     */
    private static void encodeLines(List<LabeledLine> lines, JSONObject json){
        try {
            JSONArray linesA = new JSONArray();
            for (Shape line: lines){
                JSONObject lineJ = new JSONObject();
                if (line instanceof PolylineShape){
                    PolylineShape pl = (PolylineShape) line;
                    ShapeJson.writeLine(pl, lineJ);
                    linesA.put(lineJ);
                } else if (line instanceof PolylineShape2){
                    PolylineShape2 plk = (PolylineShape2) line;
                    ShapeJson.writePolygon(plk, lineJ);
                    linesA.put(lineJ);
                }
            }
            json.put("line", linesA);
        }
        catch (JSONException dsc){
            dsc.printStackTrace();
        }
    }

    /**
     * Reads the required title object; a missing title throws inside the try and yields null,
     * which makes parseShape return null.
     */
    private static BoxShape2 decodeTitle(JSONObject json){
        try{
            PolylineShape2 polyshape = ShapeJson.parsePolygon(json.getJSONObject("title"));

            if (polyshape != null){
                BoxShape2 ret = new BoxShape2(polyshape.getPoints());
                ret.setName(polyshape.getLabel());
                ret.setAngle(-90);

                return ret;
            }
        }
        catch(JSONException e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Writes the title as a polygon under the title key, which decodeTitle reads.
     */
    private static void encodeTitle(BoxShape2 title, JSONObject json) {
        try {
            JSONObject titleJ = new JSONObject();
            ShapeJson.writePolygon(title, titleJ);
            json.put("title", titleJ);
        }
        catch (JSONException dsc){
            dsc.printStackTrace();
        }
    }

    @Override
    public JSONObject toJson(Shape shape) throws JSONException {
        if (shape instanceof SwimlaneContainer){
            SwimlaneContainer container = (SwimlaneContainer) shape;
            JSONObject json = new JSONObject();
            json.put("id", "" + shape.hashCode());

            ShapeAttributesJson.writeAttributes(json, shape);

            json.put("type", shape.getType().name());

            JSONArray childrenJ = new JSONArray();
            JSONArray pointsJ = new JSONArray();
            // Outline points are flattened into x,y pairs, the layout that parseShape reads back
            // two at a time.
            for(Point2D p : container.getPoints()){
                pointsJ.put(p.getX());
                pointsJ.put(p.getY());
            }
            json.put("points", pointsJ);
            json.put("lineType", container.getLineStyle().name());
            encodeTitle(container.getTitleBox(), json);
            encodeLanes(container.getLanes(), json);
            encodeLines(container.getEdges(), json);
            return json;
        }
        return null;
    }
}
