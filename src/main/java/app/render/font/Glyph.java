/*
 * Per-character metrics; advance is width plus padding on both sides.
 */
package app.render.font;

import app.text.Region;

public class Glyph {
  public int charCode;

  public float leftBearing = 0F;

  public float width = 0F;
  public float advance = 0F;

  public Region region = null;
}
