/*
 * Contract for shapes that accept a loaded texture and report their paint.
 */
package app.shape2;

import app.texture.cache.LoadedTexture;

public interface StyledRenderable {
    void setTexture(LoadedTexture texture);
    LoadedTexture getPaint();
}
