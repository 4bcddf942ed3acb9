/*
 * Renders a path made of PolylineShape children that indices splits into rings, each entry being
 * the child where a new ring begins. computeSegments flags each ring as a hole of the current
 * outer ring or as a new outer ring. draw flattens the children into one polyline with break
 * offsets, triangulates a fill, builds a stroke mesh and caches both renderers until dirty; it
 * also keeps a text layout and glyph batch. drawWith calls draw, applies rotation and draws fill,
 * stroke and text.
 */
package app.shape2;

import android.opengl.GLES20;
import android.opengl.Matrix;

import app.curve.CurveMath;
import app.draw.Anchor;
import app.draw.ShapeTextLayout;
import app.draw.TextLayout;
import app.draw.connector.ConnectorOutlineBuilder;
import app.draw.connector.FillTriangulator;
import app.render.Canvas2;
import app.render.ColorScheme;
import app.render.GeometryRenderer;
import app.render.GlUtil;
import app.render.StrokeRenderer;
import app.render.font.DrawBatch;
import app.theme.ThemeColor;
import app.text.Configurable;

import com.pellevex.data.ApplicationData;

import java.util.ArrayList;
import java.util.List;

public class CompoundPath extends BaseShape {
  /**
   * Four corners of the axis-aligned bounding box from updateBounds; contains tests against it.
   */
  ArrayList<Point2D> outline;
  /**
   * Renderer for the stroke mesh; while null, draw rebuilds the meshes.
   */
  private StrokeRenderer textPage = null;
  private GeometryRenderer background = null;
  /**
   * Set by move and scaleFrom so the next draw rebuilds both meshes.
   */
  private boolean dirty = false;
  protected ArrayList<PolylineShape> children = new ArrayList<>();
  /**
   * Child index where each ring after the first begins; entries must be ascending and above zero,
   * because draw only checks the next pending entry and treats 0 as none left.
   */
  protected ArrayList<Integer> indices = new ArrayList<>();
  /**
   * One flag per entry in indices: true when that ring is a hole, false when it starts a new outer
   * ring.
   */
  protected ArrayList<Boolean> segmentFlags = new ArrayList<>();
  private int drawIndex = 0;
  private boolean closed = true;
  private DrawBatch batch;

  public CompoundPath() {}

  /**
   * Closed children contribute their subdivideCurve points and open ones their raw points; with no
   * points the previous bounds stay.
   */
  private void updateBounds() {
    ArrayList<Point2D> points = new ArrayList<>();
    for (PolylineShape pathShape : this.children) {
      if (pathShape.closed) {
        points.addAll(CurveMath.subdivideCurve((pathShape.points)));
        continue;
      }
      points.addAll(pathShape.points);
    }

    if (points.size() > 0) {
      Point2D[] bounds = GeometryUtils.bounds(points);
      float w0 = bounds[1].x - bounds[0].x;
      float h0 = bounds[1].y - bounds[0].y;
      // position becomes the box center, e.g. box 10..50 by 20..40 gives center (30, 30), maxWidth
      // 40, height 20.
      this.position.x = bounds[0].x + (w0 / 2F);
      this.position.y = bounds[0].y + (h0 / 2F);
      this.maxWidth = w0;
      this.height = h0;

      ArrayList<Point2D> border = new ArrayList<>();
      border.add(new Point2D(bounds[0].x, bounds[0].y));
      border.add(new Point2D(bounds[1].x, bounds[0].y));
      border.add(new Point2D(bounds[1].x, bounds[1].y));
      border.add(new Point2D(bounds[0].x, bounds[1].y));
      this.outline = border;
    }
  }

  /**
   * Returns true when allInside puts every point of inner inside one of the rings in outer.
   */
  private boolean intersectsAny(ArrayList<ArrayList<Point2D>> outer, ArrayList<Point2D> inner) {
     for (ArrayList<Point2D> outerPoints : outer) {
       if (GeometryUtils.allInside(outerPoints, inner)) {
         return true;
       }
     }
     return false;
  }

  public ArrayList<Integer> getIndices() {
    return this.indices;
  }

  public ArrayList<PolylineShape> getChildren() {
    return this.children;
  }

  public boolean isClosed() {
    return this.closed;
  }

  /**
   * Call after indices are set and before draw, which reads segmentFlags for every break.
   */
  public void computeSegments() {
    ArrayList<ArrayList<Point2D>> innerPoints;
    ArrayList<Point2D> points;

    if (this.indices.size() > 0) {
      // The first ring, children 0 up to indices[0], is the initial outer ring.
      points = collectPoints(0, this.indices.get(0));
      innerPoints = new ArrayList<>();

      int index = this.indices.get(0);
      for (int i = 1; i < this.indices.size(); ++i) {
        int newIndex = this.indices.get(i);
        ArrayList<Point2D> hole = collectPoints(index, newIndex);
        // A ring outside the current outer ring starts a new one and forgets the holes collected
        // so far.
        boolean inside = GeometryUtils.allInside(points, hole);
        if (inside == false) {
          this.segmentFlags.add(false);
          points = hole;
          innerPoints.clear();
        }
        else {
          if (innerPoints.size() > 0) {
            // A ring inside an earlier hole also starts a new outer ring: with indices [2, 4],
            // children 2..3 inside children 0..1 become a hole, and children 4 onward lying inside
            // that hole are flagged false.
            if (intersectsAny(innerPoints, hole)) {
              this.segmentFlags.add(false);
              points = hole;
              innerPoints.clear();
            }
            else {
              innerPoints.add(hole);
              this.segmentFlags.add(true);
            }
          }
          else {
            innerPoints.add(hole);
            this.segmentFlags.add(true);
          }
        }

        index = newIndex;
      }

      // Compute last segment
      ArrayList<Point2D> lastHole = collectPoints(index, this.children.size());
      // The last ring runs to the final child under the same rules, so n indices yield n flags.
      boolean inside = GeometryUtils.allInside(points, lastHole);
      if (inside && intersectsAny(innerPoints, lastHole) == false) {
        this.segmentFlags.add(true);
      }
      else {
        this.segmentFlags.add(false);
      }
    }
  }

  public void addIndex(int newIndex) {
    this.indices.add(newIndex);
  }

  /**
   * Keeps the caller's list itself, so later changes to it affect this shape.
   */
  public CompoundPath setIndices(ArrayList<Integer> indices) {
    this.indices = indices;
    return this;
  }

  @Override
  public Shape copy() {
    ArrayList<PolylineShape> children = new ArrayList<>();
    for (PolylineShape child : this.children) {
      children.add((PolylineShape) child.copy());
    }

    CompoundPath shape = new CompoundPath(children);
    for (int index : this.indices) {
      shape.addIndex(index);
    }

    shape.segmentFlags.addAll(this.segmentFlags);
    shape.closed = this.closed;
    this.copyTo(shape);
    return shape;
  }

  public void setClosed(boolean value) {
    this.closed = value;
  }

  @Override
  public void reset() {
    for (PolylineShape sh : this.children) {
      sh.reset();
    }

    if (this.textPage != null) {
      this.textPage.release();
      this.textPage = null;
    }

    if (this.background != null) {
      this.background.release();
      this.background = null;
    }

    if (this.batch != null) {
      GlUtil.deleteBatch(this.batch);
      this.batch = null;
      this.layout = null;
    }

    this.redrawNeeded = true;
  }

  @Override
  public void move(float dx, float dy) {
    for (PolylineShape sh : this.children) {
      sh.move(dx, dy);
    }

    if (this.layout != null) {
      this.layout.translate(dx, dy);
      this.layoutDone = true;
    }

    updateBounds();
    this.dirty = true;
  }

  @Override
  public void markDirty(boolean flag) {
    for (PolylineShape sh : this.children) {
      sh.markDirty(true);
    }
    this.dirty = flag;
  }

  public CompoundPath(ArrayList<PolylineShape> children) {
    this.children.addAll(children);
    this.updateBounds();
  }

  /**
   * Concatenates the points of children start up to end, exclusive, subdividing closed ones as
   * updateBounds does.
   */
  private ArrayList<Point2D> collectPoints(int start, int end) {
    ArrayList<Point2D> outPoints = new ArrayList<>();
    for (int i = start; i < end; ++i) {
      PolylineShape sh = this.children.get(i);

      if (sh.closed) {
        outPoints.addAll(CurveMath.subdivideCurve((sh.points)));
        continue;
      }
      outPoints.addAll(sh.points);
    }
    return outPoints;
  }

  /**
   * The rotation angle is stored in rotation; fractions below one degree are treated as unrotated.
   */
  @Override
  public boolean contains(Point2D point) {
    // Undo the shape's rotation before testing against the bounding outline
    if ((int) this.rotation != 0) {
      point = Point2D.rotateAround(this.position, -this.rotation, point);
    }

    // outline stays null until updateBounds has found a point, so an empty path contains nothing.
    if (this.outline != null) {
      return GeometryUtils.isInside(point, this.outline);
    }
    return false;
  }

  @Override
  public void resize(float widthPx, float heightPx) {
    // Scaling runs from the bounding box's minimum corner.
    Point2D offset = new Point2D(this.position.x - this.maxWidth / 2F, this.position.y - this.height / 2F);
    scaleFrom(offset, widthPx, heightPx);
  }

  @Override
  public void scaleFrom(Point2D offset, float widthPx, float heightPx) {
    for (PolylineShape shape : this.children) {
      shape.scaleFrom(offset, widthPx, heightPx);
    }

    updateBounds();
    this.textChanged = true;
    this.dirty = true;
  }

  @Override
  public void draw(Canvas2 canvas) {
    StrokeRenderer newStroke;
    GeometryRenderer newBackground;

    super.draw(canvas);

    // Rebuild the fill and stroke meshes
    if (this.textPage == null || this.dirty) {
      // Runs on the first draw, when textPage is null, or after move, scaleFrom or
      // markDirty(true).
      this.dirty = false;

      ArrayList<Point2D> polyline = new ArrayList<>();
      ArrayList<Integer> segmentBreakIndices = new ArrayList<>();

      int index = 0;

      // nextSegmentIndex0 is the child where the next ring starts, 0 once none remain;
      // nextSegmentIndex1 is the position in indices of the entry after it.
      int nextSegmentIndex0 = 0;
      int nextSegmentIndex1 = 0;
      if (this.indices.size() > 0) {
        nextSegmentIndex0 = this.indices.get(0);
        nextSegmentIndex1 = 1;
      }

      // Needs a first child with at least one point; firstPoint is the current ring's start,
      // appended later to close that ring.
      Point2D firstPoint = this.children.get(0).points.get(0).duplicate();

      Point2D prevEndPoint = null;

      for (PolylineShape shape : this.children) {
        if (nextSegmentIndex0 > 0) {
          if (index == nextSegmentIndex0) {
            // Closes the finished ring by repeating its first point unless the last point lies
            // within 0.01 of it; with indices [3], children 0..2 form ring one, and at child 3
            // that ring is closed and a break recorded.
            if (prevEndPoint != null && prevEndPoint.isWithin(firstPoint, 0.01F, 0.01F) == false) {
              polyline.add(firstPoint);
            }

            // The break is the polyline offset where the next ring starts, later passed as
            // innerRings.
            segmentBreakIndices.add(polyline.size());
            firstPoint = shape.points.get(0).duplicate();
            if (nextSegmentIndex1 < this.indices.size()) {
              nextSegmentIndex0 = this.indices.get(nextSegmentIndex1);
              ++nextSegmentIndex1;
            }
            else {
              nextSegmentIndex0 = 0;
            }

            prevEndPoint = null;
          }

          ++index;
        }

        if (shape.closed) {
          List<Point2D> subdivided = CurveMath.interpolateCurve((shape.points));
          Point2D pt0 = subdivided.get(0);
          // Points within 0.01 of the previous end are merged to avoid duplicate vertices;
          // prevEndPoint advances to the end of every shape.
          if (prevEndPoint != null && prevEndPoint.isWithin(pt0, 0.01F, 0.01F)) {
            prevEndPoint = subdivided.get(subdivided.size() - 1);
            subdivided.remove(0);
          }
          else {
            prevEndPoint = subdivided.get(subdivided.size() - 1);
          }
          polyline.addAll(subdivided);
        }
        else {
          // Open children are merged the same way; their points are duplicated so the polyline
          // holds its own Point2D objects.
          Point2D pt0 = shape.points.get(0);
          boolean skipFirstPoint = false;
          if (prevEndPoint != null && prevEndPoint.isWithin(pt0, 0.01F, 0.01F)) {
            skipFirstPoint = true;
            prevEndPoint = shape.points.get(shape.points.size() - 1);
          }
          else {
            prevEndPoint = shape.points.get(shape.points.size() - 1);
          }

          int startIndex = skipFirstPoint ? 1 : 0;
          for (int i = startIndex; i < shape.points.size(); ++i) {
            Point2D pt1 = shape.points.get(i).duplicate();
            polyline.add(pt1);
          }

        }
      }

      // A closed path also closes its last ring, or its only ring, back to firstPoint.
      if (this.closed) {
        if (prevEndPoint != null && prevEndPoint.isWithin(firstPoint, 0.01F, 0.01F) == false) {
          polyline.add(firstPoint);
        }
      }

      int pointCount = polyline.size();

      // With fewer than two points nothing is built, and since both stay null the earlier
      // renderers remain in use.
      if (pointCount < 2) {
        newBackground = null;
        newStroke = null;
      }
      else {
        if (this.closed) {
          float[] vx = new float[pointCount * 2];
          for (int i = 0; i < pointCount; ++i) {
            int offset = i * 2;
            vx[offset] = polyline.get(i).getX();
            vx[offset + 1] = polyline.get(i).getY();
          }
          // Each break offset counts points in vx order and pairs with its ring's flag;
          // segmentFlags needs at least as many entries as breaks or get throws.
          int[] innerRings = new int[segmentBreakIndices.size()];
          boolean[] closedFlag = new boolean[segmentBreakIndices.size()];
          if (segmentBreakIndices.size() > 0) {
            for (int i = 0; i < segmentBreakIndices.size(); ++i) {
              innerRings[i] = segmentBreakIndices.get(i);
              closedFlag[i] = segmentFlags.get(i);
            }
          }
          ColorScheme fillMesh = FillTriangulator.triangulate(vx, innerRings, closedFlag);
          if (fillMesh.indexCount > 0) {
            GeometryRenderer fill = new GeometryRenderer();
            fill.load(fillMesh);
            newBackground = fill;
          }
          else {
            newBackground = null;
          }
        }
        else {
          newBackground = null;
        }

        // Compute outline
        ThemeColor color = this.strokeColor;
        // Locked shapes draw their outline in the selected color.
        if (this.locked) {
          color = ThemeColor.selected;
        }
        ColorScheme strokeMesh;

        // Dashed strokes use LineMesher for open and closed paths; solid closed paths pass the
        // break offsets when rings exist, else a single outline; open paths use buildOutline.
        boolean dashed = this.strokeStyle == PolylineShape.LineStyle.DASHED;
        if (dashed) {
          strokeMesh = LineMesher.buildOutline(polyline, this.strokeStyle, this.strokeWidth, this.closed, color);
        }
        else if (this.closed) {
          if (segmentBreakIndices.size() == 0) {
            strokeMesh = ConnectorOutlineBuilder.buildOutlineSimple(polyline, this.strokeWidth, color);
          }
          else {
            strokeMesh = ConnectorOutlineBuilder.buildOutlineWithBreaks(polyline, segmentBreakIndices, this.strokeWidth, color);
          }
        }
        else {
          strokeMesh = ConnectorOutlineBuilder.buildOutline(polyline, this.strokeWidth, color);
        }

        if (strokeMesh == null || strokeMesh.vertexCount <= 0 || strokeMesh.indexCount <= 0) {
          newStroke = null;
        }
        else {
          StrokeRenderer page = new StrokeRenderer();
          page.load(strokeMesh);
          newStroke = page;
        }
      }
    }
    else {
      newBackground = null;
      newStroke = null;
    }

    // Old renderers are released only when a replacement exists.
    if (newStroke != null) {
      if (this.textPage != null) {
        this.textPage.release();
      }
      this.textPage = newStroke;
    }

    if (newBackground != null) {
      if (this.background != null) {
        this.background.release();
      }
      this.background = newBackground;
    }

    if (this.text != null && this.text.length() > 0) {
      float x = this.position.getX();
      float y = this.position.getY();
      Anchor alignment = this.alignment;

      if (this.layout == null) {
        this.layout = new ShapeTextLayout(this.text, this.font, x, y, this.maxWidth, this.height, canvas.fontManager, this.scale, alignment, this);
        this.layoutDone = true;
      }
      else if (this.textChanged) {
        this.layout.setAlignment(alignment);
        this.layout.layoutText(this.text, this, this.maxWidth, this.height);
        this.layoutDone = true;
        this.textChanged = false;
      }

      // The batch is rebuilt when missing or when the canvas draw order differs from the one it
      // was built for.
      if (this.batch == null) {
        this.layoutDone = true;
      }

      if (this.batch != null && canvas.drawOrder != this.batch.drawOrder) {
        this.layoutDone = true;
      }

      if (this.layoutDone && this.layout != null) {
        // The new batch is built before the old one is deleted; clearing layoutDone lets unchanged
        // frames reuse it.
        DrawBatch oldBatch = this.batch;

        // Text color falls back to ThemeColor.textDefault when the base shape has none.
        if (super.getTextColor() != null) {
          this.batch = TextLayout.buildLayout(this.layout.getBlocks(), canvas, super.getTextColor());
        }
        else {
          this.batch = TextLayout.buildLayout(this.layout.getBlocks(), canvas, ThemeColor.textDefault);
        }

        if (oldBatch != null) {
          GlUtil.deleteBatch(oldBatch);
        }

        this.layoutDone = false;
      }
    }
    else if (this.batch != null) {
      GlUtil.deleteBatch(this.batch);
      this.batch = null;
    }
  }

  @Override
  public void drawWith(Canvas2 canvas, float[] mvpMatrix) {
    // Hidden shapes return before draw, so their meshes are not rebuilt while invisible.
    if (super.isVisible() == false) {
      return;
    }

    draw(canvas);

    float[] matrix;

    // Rotates about the shape center by rotation degrees: translate to center, rotate, translate
    // back.
    if ((int) this.rotation != 0) {
      matrix = new float[16];
      for (int i = 0; i < 16; ++i) {
        matrix[i] = mvpMatrix[i];
      }

      float[] translationMatrix = new float[16];
      Matrix.setIdentityM(translationMatrix, 0);
      Matrix.translateM(translationMatrix, 0, this.position.x, this.position.y, 0F);
      Matrix.rotateM(translationMatrix, 0, this.rotation, 0F, 0F, 1F);
      Matrix.translateM(translationMatrix, 0, -this.position.x, -this.position.y, 0F);
      Matrix.multiplyMM(matrix, 0, mvpMatrix, 0, translationMatrix, 0);
    }
    else {
      matrix = mvpMatrix;
    }

    // Blending covers fill and stroke and is disabled again before the text batch draws.
    GLES20.glEnable(GLES20.GL_BLEND);
    GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);

    if (this.closed) {
      if (this.background != null) {
        // Fill draws only for closed paths with a non-transparent fill color and before the
        // stroke, which needs a positive width.
        if (this.fillColor != null && this.fillColor.isTransparent() == false) {
          this.background.draw(canvas, matrix, this.fillColor);
        }
      }
    }

    if (this.textPage != null) {
      if (this.strokeWidth > 0F) {
        this.textPage.draw(canvas, matrix);
      }
    }

    GLES20.glDisable(GLES20.GL_BLEND);

    if (this.batch != null) {
      TextLayout.draw(this.batch, canvas, matrix);
    }
  }

  @Override
  public ShapeTextLayout createLayout(Configurable font) {
    if (this.text != null) {
      float x = this.position.getX();
      float y = this.position.getY();
      Anchor alignment = this.alignment;

      return new ShapeTextLayout(this.text, this.font, x, y, this.maxWidth, this.height, ApplicationData.storage, this.scale, alignment, this);
    }
    else {
      return null;
    }
  }
}
