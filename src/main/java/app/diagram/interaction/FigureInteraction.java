/*
 * Binds the interaction to a given figure and lets a loaded texture be applied to that figure.
 */
package app.diagram.interaction;

import app.shape2.Shape;
import app.shape2.StyledRenderable;
import app.texture.cache.LoadedTexture;

public class FigureInteraction extends DefaultInteraction {

    public FigureInteraction(Shape figure) {
        this.figure = figure;
    }

    /**
     * Only figures that are StyledRenderable receive the texture; any other figure is left
     * unchanged.
     */
    public void setClickListener(LoadedTexture loadedTexture) {
        if (figure instanceof StyledRenderable) {
            ((StyledRenderable) figure).setTexture(loadedTexture);
        }
    }
}
