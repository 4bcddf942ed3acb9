/*
 * Converts lifeline-like CompositeShape objects to and from JSON. parseShape builds the container
 * from a flat point list and a height, and attaches polygon activations to it as ShapeNode
 * children. It hands the optional head to a codec looked up by type in codecsByType, then records
 * the container in the shared elementsById table under its id. toJson reverses this, writing the
 * head through the same table and each child as a polygon. The caller must fill codecsByType and
 * set elementsById and the TemplateLinker before either method runs.
 */
package app.diagram.codec;

import app.files.core.ShapeCodec;
import app.shape2.BaseShape;
import app.shape2.Point2D;
import app.shape2.PolylineShape;
import app.shape2.PolylineShape2;
import app.shape2.Shape;
import app.shape2.ShapeType;
import app.connector.CompositeShape;
import app.connector.ShapeNode;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LifelineCodec implements ShapeCodec {

    /**
     * A public table keyed by shape type that the caller fills; a head whose type has no entry is
     * skipped on both read and write.
     */
    public Hashtable<ShapeType, ShapeCodec> codecsByType = new Hashtable<>();
    /**
     * A shared id-to-shape map; parseShape adds each container that has an id, so the map must be
     * set before such input is parsed.
     */
    private Hashtable<String, Shape> elementsById;

    private TemplateLinker attributes;

    public LifelineCodec() {
    }

    @Override
    public Shape parseShape(JSONObject json) throws JSONException {
        ArrayList<Point2D> pivots2 = new ArrayList<>();
        JSONArray p_pivots = json.getJSONArray("points");
        // Coordinates come as flat x,y pairs, and the loop bound stops before an unpaired final
        // value, so five numbers give two points.
        for(int i = 0; i < p_pivots.length() - 1; i = i + 2){
            Point2D pivot = new Point2D((float) p_pivots.getDouble(i), (float) p_pivots.getDouble(i + 1));
            pivots2.add(pivot);
        }
        double cx;
        double cy;
        if (!json.isNull("center.x")){
            cx = json.getDouble("center.x");
        }
        if (!json.isNull("center.y")){
            cy = json.getDouble("center.y");
        }
        ShapeType shapeType;

        if (!json.isNull("type") && json.getString("type").equals(ShapeType.SDIAMOND.name())) {
            shapeType = ShapeType.byName.get(ShapeType.SDIAMOND.name());
        }
        // The height key is required, because getDouble throws JSONException when it is absent.
        float h = (float)json.getDouble("height");

        CompositeShape shcontainer = new CompositeShape(pivots2, h);

        if (!json.isNull("activation")){
            decodeActivations(shcontainer, json);
        }
        if (!json.isNull("head")){
            JSONObject rectJL = json.getJSONObject("head");

            if (!rectJL.isNull("type")){
                String headType = rectJL.getString("type");

                // An unknown type name maps to null in byName; the guard below then skips the head
                // instead of calling Hashtable.get with a null key, which would throw.
                ShapeType headShapeType = ShapeType.byName.get(headType);
                ShapeCodec rectCodec = headShapeType == null ? null : codecsByType.get(headShapeType);
                if (rectCodec != null){
                    Shape rect = rectCodec.parseShape(rectJL);
                    shcontainer.setHead(rect);
                }
            }
        }
        if (!json.isNull("id")){
            String nodeId = json.getString("id");
            elementsById.put(nodeId, shcontainer);
        }

        ShapeAttributesJson.readAttributes(json, (Shape) shcontainer);
        // Only the exact value DASHED gives a dashed line; a missing key or any other value gives
        // SOLID.
        if (json.isNull("lineType")){
            shcontainer.setLineStyle(PolylineShape.LineStyle.SOLID);
        }
        else{
            if (json.getString("lineType").equals(PolylineShape.LineStyle.DASHED.name())){
                shcontainer.setLineStyle(PolylineShape.LineStyle.DASHED);
            }
            else {
                shcontainer.setLineStyle(PolylineShape.LineStyle.SOLID);
            }
        }
        attributes.readTemplate(json, shcontainer);
        return shcontainer;
    }

    @Override
    public JSONObject toJson(Shape shape) throws JSONException {
        if (shape instanceof CompositeShape){
            CompositeShape shrect = (CompositeShape)shape;
            JSONObject json = new JSONObject();
            json.put("id", "" + shape.hashCode());

            if (shrect.getHead() != null){
                ShapeCodec scod = codecsByType.get(shrect.getHead().getType());
                if (scod != null)
                    json.put("head", scod.toJson(shrect.getHead()));
            }
            ShapeAttributesJson.writeAttributes(json, shape);

            json.put("type", shape.getType().name());
            // The height is taken from the body, and parseShape passes that value back to the
            // CompositeShape constructor.
            json.put("height", shrect.getBody().getHeight());
            if (((BaseShape)shape).getCenter()!=null){
                json.put("center.x", shrect.getCenter().getX());
                json.put("center.y", shrect.getCenter().getY());
            }

            JSONArray childrenJ = new JSONArray();
            JSONArray pointsJ = new JSONArray();

            // Points are flattened into x,y pairs, the layout that parseShape reads back two at a
            // time.
            for(Point2D p : shrect.getPoints()){
                pointsJ.put(p.getX());
                pointsJ.put(p.getY());
            }
            json.put("points", pointsJ);

            json.put("lineType", shrect.getLineStyle().name());
            encodeActivations(shrect.children, json);

            attributes.writeTemplate(json, shape);

            return json;
        }
        return null;
    }

    public void setElementsById(Hashtable<String, Shape> elementsById) {
        this.elementsById = elementsById;
    }

    public void setAttributes(TemplateLinker attributes) {
        this.attributes = attributes;
    }

    /**
     * Decodes each polygon entry of the activation array into a ShapeNode, sets the container as
     * its parent and then calls attach. Entries with no shape, or a shape other than polygon, are
     * skipped. A JSONException stops the loop and is printed; activations attached before it stay
     * attached, and parseShape carries on.
     */
    private static void decodeActivations(CompositeShape shrect, JSONObject json){
        try{
            JSONArray activationsA = json.getJSONArray("activation");
            for (int i = 0; i < activationsA.length(); i++){
                JSONObject laneJO = activationsA.getJSONObject(i);
                if (laneJO.isNull("shape")) continue;
                if (!laneJO.getString("shape").equals("polygon")) continue;

                PolylineShape2 polyshape = ShapeJson.parsePolygon(laneJO);

                if (polyshape != null){
                    // The colours of the parsed polygon are copied onto the new node before it is
                    // attached.
                    ShapeNode node = new ShapeNode(polyshape.getPoints());
                    node.setStrokeColor(polyshape.getFillColor());
                    node.setPaint(polyshape.getStrokeColor());
                    node.parent = shrect;
                    node.attach();
                }
            }
        }
        catch(JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * Writes every child as a polygon object into a new activation array, which replaces any
     * existing value. A JSONException is printed, and the activation key may then be missing from
     * the result.
     */
    private static void encodeActivations(List<ShapeNode> activations, JSONObject json){
        try {
            JSONArray lanesA = new JSONArray();
            for (Shape lane: activations){
                JSONObject laneJ = new JSONObject();
                ShapeJson.writePolygon((PolylineShape2) lane, laneJ);
                lanesA.put(laneJ);
            }
            json.put("activation", lanesA);
        }
        catch (JSONException dsc){
            dsc.printStackTrace();
        }
    }
}
