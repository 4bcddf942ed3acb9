/*
 * Converts elbow connectors to and from JSON objects whose end references are the string hash
 * codes of other shapes. Parsing needs the id-to-shape table from setShapesById. It resolves both
 * ends from that table, reads the route points, smoothing flag and subtype, and passes them to
 * ConnectorBuilder; line style, shared attributes and arrowheads are then applied to the result.
 * Writing emits the same keys, so a saved connector re-links only when its end shapes are
 * registered under the ids written for them.
 */
package app.diagram.codec;

import app.files.core.ShapeCodec;
import app.shape2.Point2D;
import app.shape2.PolylineShape;
import app.shape2.Shape;
import app.connector.Arrowhead;
import app.connector.ConnectorBuilder;
import app.connector.ElbowConnector;
import app.connector.EndSide;
import app.connector.SmartShape;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConnectorJsonCodec implements ShapeCodec {

	/**
	 * Maps saved id strings to shapes parsed earlier; it is read on each parse, and entries named
	 * by the connect keys are cast to SmartShape.
	 */
	private Hashtable<String, Shape> shapesById;

	@Override
	public Shape parseShape(JSONObject json) throws JSONException {

		SmartShape a = null, b = null;

		if (!json.isNull("connect.a")
				&& shapesById.containsKey(json.getString("connect.a"))) {
			a = (SmartShape) shapesById.get(json.getString("connect.a"));
		}
		if (!json.isNull("connect.b")
				&& shapesById.containsKey(json.getString("connect.b"))) {
			b = (SmartShape) shapesById.get(json.getString("connect.b"));
		}

		// A connector with an unresolved end is dropped, and the method returns null instead of
		// building a half-connected line.
		if (a == null || b == null) {
			return null;
		}

		ArrayList<Point2D> pivots = new ArrayList<Point2D>();
		JSONArray pivot;

		try {
			pivot = json.getJSONArray("points");
			// Reads flat x,y pairs, and the bound length-1 ignores a trailing odd value, so
			// [10,20,30] yields the single point (10,20).
			for (int i = 0; i < pivot.length() - 1; i += 2)
				pivots.add(new Point2D((float) pivot.getDouble(i),
						(float) pivot.getDouble(i + 1)));
		} catch (JSONException e) {
			// fall back to the "pivots" array, padded with placeholder end points
			try {
				pivot = json.getJSONArray("pivots");
				for (int i = 0; i < pivot.length() - 1; i += 2)
					pivots.add(new Point2D((float) pivot.getDouble(i),
							(float) pivot.getDouble(i + 1)));

				// The "pivots" array holds only interior bends, so a zero placeholder is added at
				// each end to match the "points" layout, which includes the endpoints; if neither
				// array exists the list stays empty.
				pivots.add(0, new Point2D(0, 0));
				pivots.add(new Point2D(0, 0));
			} catch (JSONException e2) {
			}
		}

		// Any string containing "1" counts as smooth, for example "1" or "10", and a missing key
		// means not smooth.
		boolean smooth = !json.isNull("curve")
				&& json.getString("curve").contains("1") ? true : false;

		// The subtype defaults to 1 when connectorType is absent.
		int subtype = 1;
		if (!json.isNull("connectorType")) {
			subtype = json.getInt("connectorType");
		}

		ElbowConnector c = ConnectorBuilder.connectPoints(a, b, pivots,
				smooth, subtype);

		// Only the exact DASHED enum name selects dashed, and any other value falls to SOLID; an
		// absent key keeps the style the builder chose.
		if (c != null && !json.isNull("lineType")) {
			if (json.getString("lineType").equals(
					PolylineShape.LineStyle.DASHED.name())) {
				c.setLineStyle(PolylineShape.LineStyle.DASHED);
			} else {
				c.setLineStyle(PolylineShape.LineStyle.SOLID);
			}
		}

		ShapeAttributesJson.readAttributes(json, c);

		if (c != null) {
			if (!json.isNull("arrow.a")) {
				// A present arrow.a flag with a missing or unknown type name still gets the LINE
				// arrowhead.
				Arrowhead a1 = Arrowhead.LINE;
				if (json.isNull("arrow.a.type") == false
						&& Arrowhead.byName.containsKey(json
								.getString("arrow.a.type")))
					a1 = Arrowhead.byName.get(json.getString("arrow.a.type"));
				c.setArrowType(EndSide.A, a1);
			}
		}

		if (c != null) {
			if (!json.isNull("arrow.b")) {

				Arrowhead b1 = Arrowhead.LINE;
				if (json.isNull("arrow.b.type") == false
						&& Arrowhead.byName.containsKey(json
								.getString("arrow.b.type")))
					b1 = Arrowhead.byName.get(json.getString("arrow.b.type"));

				c.setArrowType(EndSide.B, b1);
			}
		}

		return c;
	}

	@Override
	public JSONObject toJson(Shape figure) throws JSONException {
		if (figure instanceof ElbowConnector == false)
			return null;

		ElbowConnector s = (ElbowConnector) figure;

		JSONObject json = new JSONObject();

		// The id is the shape's hash code, the same value other connectors write under connect.a
		// and connect.b, which is how ends are matched on read.
		json.put("id", "" + figure.hashCode());

		ShapeAttributesJson.writeAttributes(json, figure);
		json.put("type", figure.getType().name());
		json.put("curve", s.isClosed() ? "1" : "0");

		json.put("connect.a", "" + s.getStartNode().hashCode());
		json.put("connect.b", "" + s.getEndNode().hashCode());

		JSONArray paragraph = new JSONArray();
		JSONArray pivots = new JSONArray();

		// All points, endpoints included, are written flattened as x,y under "points", the key the
		// parser tries first.
		for(Point2D p : s.getPoints()) {
			pivots.put(p.getX());
			pivots.put(p.getY());
		}
		json.put("points", pivots);

		if (s.getStartArrow() != null) {
			json.put("arrow.a", "true");
			json.put("arrow.a.type", s.getStartArrowType().name());
		}

		if (s.getEndArrow() != null) {
			json.put("arrow.b", "true");
			json.put("arrow.b.type", s.getEndArrowType().name());
		}

		json.put("lineType", s.getLineStyle().name());

		json.put("connectorType", s.style);

		return json;
	}

	public void setShapesById(Hashtable<String, Shape> shapesById) {
		this.shapesById = shapesById;
	}

}
