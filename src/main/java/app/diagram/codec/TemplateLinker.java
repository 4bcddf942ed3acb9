/*
 * Links a shape's texture to JSON through the "tId" key: writeTemplate records the texture id of a
 * StyledRenderable's paint, and readTemplate looks that id up in the TextureManager given at
 * construction and sets the result back on the shape. Both methods print and swallow
 * JSONException, so a bad texture entry does not fail the surrounding shape codec.
 */
package app.diagram.codec;

import app.shape2.Shape;
import app.shape2.StyledRenderable;
import app.texture.cache.LoadedTexture;
import app.texture.cache.TextureManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reconnect a shape to its graphical style.
 */
public class TemplateLinker {
    private TextureManager templates;

    public TemplateLinker(TextureManager resources) {
        this.templates = resources;
    }

    public void readTemplate(JSONObject json, Shape s) {
        try {
            // Nothing is restored when the manager is null or the shape is not a StyledRenderable,
            // and a missing tId leaves the shape's texture unchanged.
            if (s instanceof StyledRenderable && templates != null) {
                StyledRenderable fill = (StyledRenderable) s;

                if (!json.isNull("tId")) {
                    String tId = json.getString("tId");
                    fill.setTexture(templates.loadTexture(tId));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void writeTemplate(JSONObject json, Shape s) {
        try {
            if (s instanceof StyledRenderable) {
                StyledRenderable fill = (StyledRenderable) s;
                LoadedTexture resource = fill.getPaint();
                // No tId is written when the shape has no paint or the paint has no info, so such
                // shapes read back without any texture change.
                if (resource != null) {
                    if (resource.info != null) {
                        json.put("tId", resource.info.textureId);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
