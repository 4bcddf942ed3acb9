/*
 * Renders an ellipse with OpenGL ES 2.0, either as a texture-mapped triangle fan when a loaded
 * texture is present or as a solid fill plus a stroke mesh, with an optional text batch drawn on
 * top. drawWith first calls draw, which rebuilds the vertex and texture-coordinate buffers, the
 * StrokeRenderer and the text DrawBatch when redrawNeeded is set or the needed resource is
 * missing. drawWith then builds the rotated matrix and issues the GL calls. redrawNeeded,
 * pointCount and the GPU objects are shared between these steps, and reset releases the GPU
 * objects so that the next draw rebuilds them.
 */
package app.shape2;

import android.opengl.GLES20;
import android.opengl.Matrix;

import app.draw.Anchor;
import app.draw.ShapeTextLayout;
import app.draw.TextLayout;
import app.draw.connector.PathGeometry;
import app.render.Canvas2;
import app.render.ColorScheme;
import app.render.GlUtil;
import app.render.StrokeRenderer;
import app.render.font.DrawBatch;
import app.theme.ThemeColor;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;

public class MarkerRenderer extends EllipseShape implements StyledRenderable {

    /**
     * Stroke mesh for the untextured mode. It is null before the first untextured draw and after
     * reset, and only a non-empty mesh replaces it.
     */
    private StrokeRenderer strokeRenderer = null;
    /**
     * Ellipse outline stored as x,y float pairs in a direct native-order buffer so GL can read it.
     * Both the solid fill and the textured fan draw from it.
     */
    private FloatBuffer vertexBuffer2;
    /**
     * Text batch built from layout. It is rebuilt when the layout changes, when the canvas draw
     * order differs from the batch's, or when no batch exists, and it is deleted when the text
     * becomes empty.
     */
    private DrawBatch cachedTexture;

    /**
     * Vertex count passed to glDrawArrays. Each rebuild in draw overwrites it with the size of the
     * new point list, so a value from setPointCount lasts only until the next rebuild.
     */
    private int pointCount = 128;
    private int segments = 128;
    private int segmentCount = 16;
    float[] texCoords ={
            0f ,  0f,
            1f,   0f ,
            0f,   1f,
            1f ,   1f,
    };



    public MarkerRenderer(Point2D p1, float w, float h) {
        super( p1, w, h);

    }

    /**
     * Sets the stroke colour rather than the fill. It flags a rebuild because the colour is baked
     * into the stroke mesh.
     */
    @Override
    public void setPaint(ThemeColor paint) {
        this.strokeColor = paint;
        this.redrawNeeded = true;
    }

    public void setPointCount(int count) {
        pointCount = count;
    }

    /**
     * Gives the copy a fresh Point2D so it does not share the position object, and the superclass
     * copies the rest of the state. GPU objects are not copied; the copy builds its own on its
     * first draw.
     */
    @Override
    public Shape copy() {
        Point2D p = new Point2D(position.getX(), position.getY());
        MarkerRenderer shape = new MarkerRenderer(p, maxWidth, height);
        super.copyTo(shape);
        return shape;
    }

    /**
     * Releases the GPU objects owned here and sets redrawNeeded so the next draw rebuilds them.
     * layout is cleared only when a text batch existed.
     */
    @Override
    public void reset() {

        /* dispose stroke renderer (GPU buffers) */
        if (strokeRenderer != null) {
            strokeRenderer.release();
            strokeRenderer = null;
        }

        if (cachedTexture != null) {
            GlUtil.deleteBatch(cachedTexture);
            cachedTexture = null;
            layout = null;
        }
        this.redrawNeeded = true;

    }

    @Override
    public void drawWith(Canvas2 canvas, float[] viewProj) {
        if (!super.isVisible()) return;

        // A texture counts only when its id is positive; otherwise the untextured path runs.
        boolean textured2 = texture != null && texture.textureId > 0;

        // Rebuild buffers, stroke mesh and text if needed.
        draw(canvas);

        int count = pointCount;
        int drawAngle = (int) rotation;
        float[] vp = viewProj;
        // The rotation turns about the shape position; the int cast only
        // tests for zero, so a rotation under one degree is skipped.
        if (drawAngle != 0) {
            // vp becomes viewProj × T(position) × R(rotation) × T(−position), so the shape turns
            // about its own position. Writing into a new array leaves the caller's matrix
            // untouched.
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

        if (textured2) {
            GLES20.glUseProgram(canvas.program);
            GLES20.glEnableVertexAttribArray(canvas.positionLocation);
            vertexBuffer2.position(0);
            GLES20.glVertexAttribPointer(canvas.positionLocation, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer2);
            GLES20.glUniformMatrix4fv(canvas.matrixLocation, 1, false, vp, 0);

            // The texture is tinted by fillColor when that colour is visible. Otherwise it is
            // tinted by opaque white, which leaves texel colours as they are.
            float[] whiteColor = new float[]{1, 1, 1, 1};
            if (fillColor != null && !fillColor.isTransparent()) {
                whiteColor = new float[]{fillColor.red, fillColor.green, fillColor.blue, fillColor.alpha};
            }
            GLES20.glUniform4fv(canvas.colorLocation, 1, whiteColor, 0);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture.textureId);
            GLES20.glUniform1i(canvas.textureLocation, 0);
            textureBuffer.position(0);
            GLES20.glVertexAttribPointer(canvas.texCoordLocation, 2, GLES20.GL_FLOAT, false, 0, textureBuffer);
            GLES20.glEnableVertexAttribArray(canvas.texCoordLocation);
            // count is the pointCount set by the textured rebuild, which matches the number of
            // entries in vertexBuffer2 and textureBuffer.
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 0, count);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            GLES20.glDisableVertexAttribArray(canvas.texCoordLocation);
            GLES20.glDisableVertexAttribArray(canvas.positionLocation);
        } else {
            // The solid fill uses the text program without a texture and is skipped when
            // fillColor is transparent.
            if (fillColor != null && !fillColor.isTransparent()) {
                GLES20.glUseProgram(canvas.shader.program);
                GLES20.glEnableVertexAttribArray(canvas.shader.positionLocation);
                vertexBuffer2.position(0);
                GLES20.glVertexAttribPointer(canvas.shader.positionLocation, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer2);
                GLES20.glUniformMatrix4fv(canvas.shader.matrixLocation, 1, false, vp, 0);

                float[] rgba = new float[4];
                rgba[0] = fillColor.red;
                rgba[1] = fillColor.green;
                rgba[2] = fillColor.blue;
                rgba[3] = fillColor.alpha;
                GLES20.glUniform4fv(canvas.shader.colorLocation, 1, rgba, 0);
                GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 0, count);
                GLES20.glDisableVertexAttribArray(canvas.shader.positionLocation);
            }
            // The stroke is drawn only in untextured mode and only with a positive width, after
            // the fill so it sits on top.
            if (strokeRenderer != null && strokeWidth > 0) {
                strokeRenderer.draw(canvas, vp);
            }
        }
        GLES20.glDisable(GLES20.GL_BLEND);


        // Text is drawn after blending is disabled, using the same rotated matrix as the shape.
        if (cachedTexture != null) {
            TextLayout.draw(cachedTexture, canvas, vp);
        }
    }



    @Override
    public void draw(Canvas2 canvas) {






        // EllipseShape updates its own state first, because the buffers below are built from
        // position, maxWidth and height.
        super.draw(canvas);

        boolean isBitmap = texture != null && texture.textureId > 0;

        /* keep old renderers until new ones are built */
        StrokeRenderer oldDashedStroke = null;

        if (isBitmap) {
            // Rebuilds on the first textured draw, when no texture buffer exists yet, or when a
            // change has been flagged.
            if (textureBuffer == null || redrawNeeded) {
                redrawNeeded = false;

                // Undashed outline of the ellipse. Unlike the untextured branch, no repeated first
                // point is appended here.
                ArrayList<Point2D> points2 = PathGeometry.dashedEllipse(position.duplicate(), maxWidth, height, false, 7);
                int numPoints = points2.size();

                final int bufferSize = numPoints * 2;

                // Populate vertex array - x,y pairs
                float[] vertices = new float[bufferSize];
                for (int i = 0; i < numPoints; i++) {
                    vertices[i * 2] = points2.get(i).x;
                    vertices[i * 2 + 1] = points2.get(i).y;
                }
                this.pointCount = numPoints;

                // Create vertex buffer
                ByteBuffer bBuffer = ByteBuffer.allocateDirect(vertices.length * 4);
                bBuffer.order(ByteOrder.nativeOrder());
                vertexBuffer2 = bBuffer.asFloatBuffer();
                vertexBuffer2.put(vertices);
                vertexBuffer2.position(0);




                float[] textureCoordinates = new float[bufferSize];
                float angle = 0f;
                // Places each point on a circle of radius 0.5 centred at (0.5, 0.5) in texture
                // space, stepping 2π/numPoints per point. With 4 points the results are (1, 0.5),
                // (0.5, 1), (0, 0.5) and (0.5, 0).
                for (int i = 0; i < numPoints; i++) {
                    textureCoordinates[i * 2] = (float) (0.5  + 0.5 * Math.cos(angle));
                    textureCoordinates[i * 2 + 1] = (float) Math.sin(angle) * 0.5f + 0.5f;
                    angle = (float) (angle + 2 * Math.PI / numPoints);
                }

                // Create texture coordinate buffer
                ByteBuffer bb2 = ByteBuffer.allocateDirect(textureCoordinates.length * 4);
                bb2.order(ByteOrder.nativeOrder());
                textureBuffer = bb2.asFloatBuffer();
                textureBuffer.put(textureCoordinates);
                textureBuffer.position(0);
                this.highlighted = true;






            }


        } else {
            // Rebuilds when no stroke renderer exists or a change has been flagged. If the mesh
            // comes out empty, strokeRenderer stays null and this rebuild runs again on the next
            // draw.
            if (strokeRenderer == null || redrawNeeded) {

                redrawNeeded = false;

                boolean dashed = false;
                if (this.strokeStyle == PolylineShape.LineStyle.DASHED) {
                    dashed = true;
                }
                // Only the DASHED style asks dashedEllipse for a dashed outline; every other style
                // gets a continuous one.
                ArrayList<Point2D> vars = PathGeometry.dashedEllipse(position.duplicate(), maxWidth, height, dashed, 7);

                // Repeats the first point so the stroke closes. The same closed list also feeds
                // the fill vertices, so pointCount includes the repeated point.
                vars.add(vars.get(0));


                ThemeColor color2 = strokeColor;
                // A locked shape is stroked in ThemeColor.selected whatever its own stroke colour
                // is.
                if (locked) {
                    color2 = ThemeColor.selected;
                }

                /* Generate stroke mesh */
                ColorScheme strokeMesh = LineMesher.buildOutline(
                                vars,
                                strokeStyle,
                                strokeWidth,
                                true,
                                color2);


                /* Upload new mesh to StrokeRenderer */
                ColorScheme verts = strokeMesh;
                // A null or empty mesh leaves the previous renderer in place. Otherwise the new
                // renderer is loaded first, and the old one is kept aside for release.
                if (verts != null && verts.indexCount > 0 && verts.vertexCount > 0) {
                    StrokeRenderer newRenderer = new StrokeRenderer();
                    newRenderer.load(verts);
                    oldDashedStroke = strokeRenderer;
                    strokeRenderer = newRenderer;

                }

                int numDashes = vars.size();
                // Populate vertex array - x,y pairs
                float[] vertices2 = new float[numDashes * 2];
                for (int i = 0; i < numDashes; i++) {
                    vertices2[i * 2] = vars.get(i).x;
                    vertices2[i * 2 + 1] = vars.get(i).y;
                }
                this.pointCount = numDashes;

                // Create vertex buffer
                ByteBuffer bBuffer = ByteBuffer.allocateDirect(vertices2.length * 4);
                bBuffer.order(ByteOrder.nativeOrder());
                vertexBuffer2 = bBuffer.asFloatBuffer();
                vertexBuffer2.put(vertices2);
                vertexBuffer2.position(0);
                this.highlighted = true;

            }


        }
        // Releasing after the swap means the renderer being freed is no longer referenced by
        // strokeRenderer.
        if (oldDashedStroke != null) oldDashedStroke.release();


        if (text != null && text.length() > 0) {
            float x = position.getX();
            float y = position.getY();

            float textWidth;
            float textHeight;

            textWidth = maxWidth;
            textHeight = height;

            // A textured shape places its text by the texture's anchor instead of the shape's
            // alignment.
            Anchor alignment2 = this.alignment;
            if (texture != null && texture.textureId > 0) {
                alignment2 = texture.info.anchor;
            }


            // The first layout is built as soon as text exists. Later calls reuse the same layout
            // object and lay it out again only when textChanged is set.
            if (layout == null) {

                layout = new ShapeTextLayout(
                       text, font, x, y, textWidth, textHeight,
                        canvas.fontManager, scale, alignment2, this
                );
                layoutDone = true;
            } else if (this.textChanged) {
                layout.setAlignment(alignment2);
                layout.layoutText(text, this, textWidth, textHeight);

                layoutDone = true;
                this.textChanged = false;
            }

            // A batch whose drawOrder no longer matches the canvas is rebuilt, and so is a missing
            // batch.
            if (cachedTexture != null && canvas.drawOrder != cachedTexture.drawOrder) {
                layoutDone = true;
            }

            if (cachedTexture == null) {
                layoutDone = true;
            }


            // The new batch is built before the old one is deleted. The text colour falls back to
            // ThemeColor.textDefault when none is set.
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
