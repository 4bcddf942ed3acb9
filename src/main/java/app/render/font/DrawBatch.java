/*
 * Text draw calls for one layout, tagged with the canvas draw order they were built for.
 */
package app.render.font;

import app.shape2.PolylineShape;

import java.util.ArrayList;

public class DrawBatch {
  public int drawOrder = 1;
  public ArrayList<DrawCall> calls = null;
  public ArrayList<PolylineShape> shapes = null;
}
