/*
 * Atlas placement shared by glyphs: texture name, UV rectangle and lookup key.
 */
package app.font;

public class GlyphBase {
    public int textureId;
    public UvRect uvRect;
    public String name;
}
