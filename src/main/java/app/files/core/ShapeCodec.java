/*
 * Converts one shape between its JSON object form and a Shape, in both directions.
 */
package app.files.core;

import app.shape2.Shape;

import org.json.JSONException;
import org.json.JSONObject;

public interface ShapeCodec {
    public Shape parseShape(JSONObject shape) throws JSONException;

    public JSONObject toJson(Shape shape) throws JSONException;
}
