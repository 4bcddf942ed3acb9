package app.font;

/**
 * A pixel rectangle turned into texture coordinates in the range 0 to 1.
 */
public class UvRect {

    // Rect holds the UV coordinates within the texture
    public float left, top, right, bottom;

    public UvRect(float textureWidth, float textureHeight,
                 float x, float y, float width, float height) {
        // Convert pixel coordinates to UV (0.0 to 1.0)
        left   = x / textureWidth;
        top    = y / textureHeight;
        right  = (x + width) / textureWidth;
        bottom = (y + height) / textureHeight;

    }

}
