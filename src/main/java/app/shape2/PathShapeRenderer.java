/*
 * Draws a polyline or polygon path from the inherited points list with OpenGL ES 2.0. drawWith
 * first calls draw, which runs when redrawNeeded is set or a GPU object is missing. It turns the
 * points, via PathGeometry.dashedContour, into either a textured triangle-fan buffer pair or a
 * stroke mesh plus a triangulated fill mesh, and it rebuilds the text DrawBatch when needed.
 * drawWith then applies the rotation and issues the GL draws. closed2 decides whether the contour
 * is treated as closed when geometry is built, while closed decides whether the stroke is drawn;
 * reset releases the GPU objects and flags a rebuild.
 */
package app.shape2;

import android.opengl.GLES20;
import android.opengl.Matrix;

import app.draw.Anchor;
import app.draw.ShapeTextLayout;
import app.draw.TextLayout;
import app.draw.connector.ConnectorOutlineBuilder;
import app.draw.connector.PathGeometry;
import app.draw.connector.Triangulator;
import app.render.Canvas2;
import app.render.ColorScheme;
import app.render.GeometryRenderer;
import app.render.GlUtil;
import app.render.StrokeRenderer;
import app.render.font.DrawBatch;
import app.theme.ThemeColor;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

/**
 * Path shape drawn either as a textured triangle fan or as a triangulated fill
 * ({@link GeometryRenderer}) with a solid or dashed outline ({@link StrokeRenderer}),
 * plus optional text.
 */
public class PathShapeRenderer extends PolylineShape2 implements StyledRenderable {

    /**
     * Outline mesh for the untextured mode, dashed or solid according to strokeStyle. Only a
     * non-empty mesh replaces it.
     */
    private StrokeRenderer dashedStroke = null;
    /**
     * Triangulated fill for the untextured mode, rebuilt together with the stroke.
     */
    private GeometryRenderer fillRenderer = null;
    private DrawBatch cachedTexture;
    /**
     * Number of fan vertices for the textured draw. The untextured rebuild also sets it, to the
     * size of the fill contour.
     */
    private int vertexCount = 0;
    /**
     * Passed as the closed flag to every dashedContour call here. setClosed2 flags a rebuild;
     * setClosed does not.
     */
    private boolean closed2 = false;
    private float strokeWidth2 = 3;




    public PathShapeRenderer() {

    }

    /**
     * Reports closed, not closed2.
     */
    @Override
    public boolean isClosed() {
        return closed;
    }

    /**
     * Only with exactly four points does this return a value from PathGeometry.cornerTangents,
     * called with the last, first and second points. The two tangent outputs are discarded, and
     * any other point count returns 0.
     */
    public float buildOutline() {
        int count = points.size();
        if (count == 4) {
            Point2D p0 = points.get(count - 1);
            Point2D p1 = points.get(0);
            Point2D p2 = points.get(1);

            Point2D startTangent = new Point2D();
            Point2D endTangent   = new Point2D();

            return PathGeometry.cornerTangents(p0 , p1, p2, startTangent, endTangent);

        }
        return 0;
    }

    /**
     * Returns closed2 and does no other work.
     */
    public boolean updateBounds() {
        return closed2;
    }

    @Override
    public void drawWith(Canvas2 canvas, float[] viewProj) {
        if (!super.isVisible()) return;

        boolean textured = texture != null && texture.textureId > 0;

        // Rebuild buffers, meshes and text if needed.
        draw(canvas);

        // The rotation is truncated to int only for the zero test, so a
        // rotation below one degree is skipped while larger ones use the full float value.
        int drawAngle = (int) rotation;
        float[] vp = viewProj;
        // Same pivot rotation as the fill: viewProj × T(position) × R(rotation) × T(−position),
        // written into a new array.
        if (drawAngle != 0) {
            vp = new float[16];
            System.arraycopy(viewProj, 0, vp, 0, 16);
            float[] m = new float[16];
            Matrix.setIdentityM(m, 0);
            Matrix.translateM(m, 0, position.x, position.y, 0);
            Matrix.rotateM(m, 0, rotation, 0, 0, 1f);
            Matrix.translateM(m, 0, -position.x, -position.y, 0);
            Matrix.multiplyMM(vp, 0, viewProj, 0, m, 0);
        }

        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);

        if (textured) {
            // Image mode: texture-mapped triangle fan over the path.
            GLES20.glUseProgram(canvas.program);
            GLES20.glEnableVertexAttribArray(canvas.positionLocation);
            // vertexBuffer and texCoordBuffer come from the textured rebuild in draw, and
            // vertexCount says how many of their entries are drawn.
            vertexBuffer.position(0);
            GLES20.glVertexAttribPointer(canvas.positionLocation, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer);
            GLES20.glUniformMatrix4fv(canvas.matrixLocation, 1, false, vp, 0);

            // Without a visible fillColor the texture is tinted white, which leaves its colours
            // unchanged; otherwise fillColor becomes the tint.
            float[] whiteColor = new float[]{1, 1, 1, 1};
            if (fillColor != null && !fillColor.isTransparent()) {
                whiteColor = new float[]{fillColor.red, fillColor.green, fillColor.blue, fillColor.alpha};
            }
            GLES20.glUniform4fv(canvas.colorLocation, 1, whiteColor, 0);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture.textureId);
            GLES20.glUniform1i(canvas.textureLocation, 0);
            texCoordBuffer.position(0);
            GLES20.glVertexAttribPointer(canvas.texCoordLocation, 2, GLES20.GL_FLOAT, false, 0, texCoordBuffer);
            GLES20.glEnableVertexAttribArray(canvas.texCoordLocation);
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 0, vertexCount);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            GLES20.glDisableVertexAttribArray(canvas.positionLocation);
            GLES20.glDisableVertexAttribArray(canvas.texCoordLocation);
        } else {
            // Fill via GeometryRenderer.
            if (fillColor != null && fillRenderer != null) {
                fillRenderer.draw(canvas,vp, fillColor);
            }
            // The stroke is drawn only while closed is false and strokeWidth is positive; the fill
            // is drawn whenever fillColor and a fill mesh exist.
            if (!closed && strokeWidth > 0 && dashedStroke != null) {
                dashedStroke.draw(canvas, vp);
            }
        }
        GLES20.glDisable(GLES20.GL_BLEND);


        if (cachedTexture != null) {

            // With angleSet, the text gets an extra turn by angle about position on top of vp,
            // which already carries any shape rotation. With rotation 0 and angle 90, only the
            // text is turned.
            if (angleSet) {

                float[] vp2 = new float[16];
                System.arraycopy(vp, 0, vp2, 0, 16);
                float[] m = new float[16];
                Matrix.setIdentityM(m, 0);
                Matrix.translateM(m, 0, position.x, position.y, 0);
                Matrix.rotateM(m, 0, angle, 0, 0, 1f);
                Matrix.translateM(m, 0, -position.x, -position.y, 0);
                Matrix.multiplyMM(vp2, 0, vp, 0, m, 0);

                TextLayout.draw(cachedTexture, canvas, vp2);
            } else {
                TextLayout.draw(cachedTexture, canvas, vp);
            }
        }
    }

    /**
     * Both closed flags are copied before the superclass copy, and only when the target is a
     * PathShapeRenderer.
     */
    @Override
    public void copyTo(Shape other) {
        if (other instanceof PathShapeRenderer) {
            ((PathShapeRenderer) other).setClosed(this.closed);
            ((PathShapeRenderer) other).setClosed2(this.closed2);
        }
        super.copyTo(other);
    }

    /**
     * Copies each point into a new list, so moving the copy's vertices leaves the original alone.
     * GPU objects are rebuilt on the copy's first draw.
     */
    @Override
    public Shape copy() {
        ArrayList<Point2D> cloned = new ArrayList<>(points.size());
        for (Point2D p : points) cloned.add(new Point2D(p.getX(), p.getY()));
        PathShapeRenderer shape = new PathShapeRenderer(cloned);
        copyTo(shape);
        return shape;
    }

    /**
     * Changes only closed, which controls whether the stroke is drawn, so no rebuild is flagged.
     */
    @Override
    public void setClosed(boolean closed) {
        this.closed = closed;
    }

    /**
     * closed2 shapes the built geometry, so a rebuild is flagged.
     */
    public void setClosed2(boolean closed) {
        this.closed2 = closed;
        redrawNeeded = true;
    }

    /**
     * Releases the stroke, fill and text GPU objects and flags a rebuild for the next draw. layout
     * is cleared only when a text batch existed.
     */
    @Override
    public void reset() {

        /* dispose stroke renderer (GPU buffers) */
        if (dashedStroke != null) {
            dashedStroke.release();
            dashedStroke = null;
        }
        if (fillRenderer != null) {
            fillRenderer.release();
            fillRenderer = null;
        }
        if (cachedTexture != null) {
            GlUtil.deleteBatch(cachedTexture);
            cachedTexture = null;
            layout = null;
        }
        redrawNeeded = true;

    }




    /**
     * Uses the given list itself as the shape's points; copy passes it a fresh list.
     */
    public PathShapeRenderer(ArrayList<Point2D> points) {
        super(points);

    }


    @Override
    public void draw(Canvas2 canvas) {

        // The superclass updates its state first, because the meshes below are built from its
        // points.
        super.draw(canvas);
        ArrayList<Point2D> points2 = points;
        int numPoints = points2.size();
        boolean isBitmap = texture != null && texture.textureId > 0;

        StrokeRenderer oldDashedStroke = null;
        GeometryRenderer oldFillRenderer = null;

        if (isBitmap) {
            // Rebuilds when no texture-coordinate buffer exists yet or a change has been flagged.
            if (texCoordBuffer == null || redrawNeeded) {
                redrawNeeded = false;
                // With fewer than two points nothing is built, even though redrawNeeded is already
                // cleared. A buffer that was null stays null, so the next draw tries again.
                if (numPoints < 2) {

                } else {
                    ArrayList<Point2D> vars = PathGeometry.dashedContour(points, closed2, false, 7);


                    int polygonPoints = vars.size();

                    vertexCount = vars.size();
                   Point2D[] limits = GeometryUtils.bounds(points2);

                   final int bufferSize = polygonPoints * 2;

                    float[] textureCoordinates = new float[bufferSize];
                    for (int i = 0; i < polygonPoints; i++) {
                        // Each coordinate is the point's offset from limits[0] divided by maxWidth
                        // or height. For example, with limits[0] at (10, 20), maxWidth 100 and
                        // height 50, the point (60, 45) maps to (0.5, 0.5).
                        textureCoordinates[i * 2] = (vars.get(i).getX() - limits[0].getX()) / maxWidth;
                        textureCoordinates[i * 2 + 1] = (vars.get(i).getY() - limits[0].getY()) / height;
                    }

                    // Create texture coordinate buffer
                    ByteBuffer bb2 = ByteBuffer.allocateDirect(textureCoordinates.length * 4);
                    bb2.order(ByteOrder.nativeOrder());
                    texCoordBuffer = bb2.asFloatBuffer();
                    texCoordBuffer.put(textureCoordinates);
                    texCoordBuffer.position(0);


                    // Populate vertex array - x,y pairs
                    float[] vertices = new float[bufferSize];
                    for (int i = 0; i < polygonPoints; i++) {
                        vertices[i * 2] = vars.get(i).getX();
                        vertices[i * 2 + 1] = vars.get(i).getY();
                    }

                    // Create vertex buffer
                    ByteBuffer bBuffer = ByteBuffer.allocateDirect(vertices.length * 4);
                    bBuffer.order(ByteOrder.nativeOrder());
                    vertexBuffer = bBuffer.asFloatBuffer();
                    vertexBuffer.put(vertices);
                    vertexBuffer.position(0);
                }
            }


        } else {
            // Rebuilds when no stroke exists or a change has been flagged. If the stroke mesh
            // stays empty, dashedStroke remains null and the rebuild repeats on every draw.
            if (dashedStroke == null || redrawNeeded) {

                redrawNeeded = false;
                if (numPoints < 2) {


                } else {
                    // A closed four-point path takes its count from the solid closed contour; any
                    // other path takes the raw point count.
                    if (closed2 && numPoints == 4) {
                        ArrayList<Point2D> solidPoints = PathGeometry.dashedContour(points, true, false, 7);
                        vertexCount = solidPoints.size();
                    } else {
                        vertexCount = numPoints;

                    }

                    boolean dashed = false;
                    if (this.strokeStyle == PolylineShape.LineStyle.DASHED) {
                        dashed = true;
                    }


                    // The contour is dashed only for the DASHED style. The first point is then
                    // appended so the stroke joins back to its start.
                    ArrayList<Point2D> vars = PathGeometry.dashedContour(points, closed2, dashed, 7);
                    int numDashes = vars.size();
                    vars.add(vars.get(0));


                    ThemeColor color2 = strokeColor;
                    // A locked shape draws its stroke in the selected theme colour instead of
                    // strokeColor.
                    if (locked) {
                        color2 = ThemeColor.selected;
                    }

                    /* Generate stroke mesh */
                    ColorScheme strokeMesh = null;
                    // Dashed outlines are meshed by LineMesher; solid ones by
                    // ConnectorOutlineBuilder.buildOutlineSimple.
                    if (dashed) {
                        strokeMesh = LineMesher.buildOutline(
                                vars,
                                strokeStyle,
                                strokeWidth,
                                true,
                                color2);

                    } else {
                        strokeMesh = ConnectorOutlineBuilder.buildOutlineSimple(vars, strokeWidth, color2);
                    }

                    /* Upload new mesh to StrokeRenderer */
                    ColorScheme verts = strokeMesh;
                    // A null or empty mesh leaves the previous stroke in place. Otherwise the new
                    // renderer is loaded before the old one is set aside for release.
                    if (verts != null && verts.indexCount > 0 && verts.vertexCount > 0) {
                        StrokeRenderer newRenderer = new StrokeRenderer();
                        newRenderer.load(verts);
                        oldDashedStroke = dashedStroke;
                        dashedStroke = newRenderer;

                    }

                    /* Build fill array */


                    ArrayList<Point2D> vars2 = PathGeometry.dashedContour(points, closed2, false, 7);

                    // The fill uses its own undashed contour, separate from the stroke list, which
                    // may be dashed.
                    int numDashes2 = vars2.size();

                    // vertexCount ends up as the size of the fill contour, replacing the value set
                    // above.
                    vertexCount = vars2.size();
                    // Populate vertex array - x,y pairs
                    float[] vertices2 = new float[numDashes2 * 2];
                    for (int i = 0; i < numDashes2; i++) {
                        vertices2[i * 2] = vars2.get(i).getX();
                        vertices2[i * 2 + 1] = vars2.get(i).getY();
                    }

                    /* Triangulate the fill polygon */
                    Triangulator tri = new Triangulator();
                    // Triangulator turns the flat x,y array into a mesh. Unlike the stroke, the
                    // fill renderer is replaced without checking whether that mesh has any
                    // content.
                    ColorScheme fillMesh = tri.triangulate(vertices2);

                    GeometryRenderer newFill = new GeometryRenderer();
                    newFill.load(fillMesh);
                    oldFillRenderer = fillRenderer;
                    fillRenderer = newFill;
                }
            }


        }
        // Old renderers are freed only after the new ones are assigned.
        if (oldDashedStroke != null) oldDashedStroke.release();
        if (oldFillRenderer != null) oldFillRenderer.release();

        if (text != null && text.length() > 0) {
            float x = position.getX();
            float y = position.getY();

            float textWidth;
            float textHeight;

            textWidth = maxWidth;
            textHeight = height;

            Anchor alignment2 = this.alignment;
            if (texture != null && texture.textureId > 0) {
                // A textured shape places its text by the texture's anchor instead of the shape's
                // alignment.
                alignment2 = texture.info.anchor;
            }


            if (layout == null) {
                // At a text angle of ±90 the text box swaps its sides. For example, a shape 200
                // wide and 50 high lays out its text in a box 50 wide and 200 high.
                if (angleSet && (Math.abs(angle)) == 90) {
                    textWidth = height;
                    textHeight = maxWidth;
                }

                layout = new ShapeTextLayout(
                       text, font, x, y, textWidth, textHeight,
                        canvas.fontManager, scale, alignment2, this
                );
                layoutDone = true;
            } else if (textChanged) {
                // The same swap is applied on relayout, so a rotated label keeps its swapped box.
                if (angleSet && (Math.abs(angle)) == 90) {
                    textWidth = height;
                    textHeight = maxWidth;
                }
                layout.setAlignment(alignment2);
                layout.layoutText(text, this, textWidth, textHeight);

                layoutDone = true;
                textChanged = false;
            }

            // A missing batch forces a build even when the layout has not changed.
            if (cachedTexture == null) {
                layoutDone = true;
            }

            // A batch whose drawOrder no longer matches the canvas is rebuilt.
            if (cachedTexture != null && canvas.drawOrder != cachedTexture.drawOrder) {
                layoutDone = true;
            }

            // The new batch is built before the old one is deleted. The colour falls back to
            // ThemeColor.textDefault when no text colour is set.
            if (layoutDone && layout != null) {
                DrawBatch tempBatch = cachedTexture;
                if (super.getTextColor() != null) {
                    cachedTexture = TextLayout.buildLayout(layout.getBlocks(), canvas, super.getTextColor());

                } else {
                    cachedTexture = TextLayout.buildLayout(layout.getBlocks(), canvas, ThemeColor.textDefault);
                }


                if (tempBatch != null) {
                    GlUtil.deleteBatch(tempBatch);

                }
                layoutDone = false;
            }
        } else if (cachedTexture != null) {
            GlUtil.deleteBatch(cachedTexture);
            cachedTexture = null;
        }



    }
}
