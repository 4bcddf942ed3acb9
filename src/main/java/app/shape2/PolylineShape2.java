/*
 * Polygon shape drawn with OpenGL ES 2.0, whose vertex list drives the bounds, the hit test and
 * the GPU buffers. Edits such as move, scaleFrom and setTexture change the points or texture and
 * set redrawNeeded. drawWith then rebuilds the vertex, outline and texture coordinate buffers
 * before drawing. Without a usable texture it fills a triangle fan in the fill colour and strokes
 * the border solid or dashed. With a texture it draws the fan textured and tinted by the fill
 * colour.
 */
package app.shape2;

import android.opengl.GLES20;

import app.text.Configurable;
import app.draw.Anchor;
import app.draw.ShapeTextLayout;
import app.font.FontManager;
import app.render.Canvas2;
import app.texture.cache.LoadedTexture;

import com.pellevex.data.ApplicationData;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;

/*
Polygon shape whose interior can be filled with a texture on the GPU.
 */
public class PolylineShape2 extends BaseShape implements StyledRenderable{

    protected LoadedTexture texture;
    protected FloatBuffer vertexBuffer;
    protected FloatBuffer texCoordBuffer;
    /**
     * Outline vertices from buildOutline; only the dashed stroke draws from this buffer.
     */
    protected FloatBuffer outlineBuffer;
    protected boolean ready = false;
    protected boolean closed = false;
    /**
     * Vertex count of the last outline built, used as the GL_LINES count.
     */
    private int outlineCount = 0;

    /**
     * Shared with callers: setPoints and the constructor keep the given list and getPoints returns
     * it, so outside edits change the shape without updating its bounds.
     */
    protected ArrayList<Point2D> points = new ArrayList<>();

    public PolylineShape2() {
        super();
        shapeType = ShapeType.POLYGON;
    }

    public boolean isClosed() {
        return closed;
    }

    public void setClosed(boolean closed) {
        this.closed = closed;
    }

    /**
     * Solid style returns the points themselves. Dashed style starts at the last point so the
     * closing edge comes first, then for each edge adds a point every 10 units and then the edge
     * end; an edge of length 25 adds points at 10 and 20. With fewer than two points the list is
     * empty and outlineCount is unchanged.
     */
    private ArrayList<Point2D> buildOutline() {
        ArrayList<Point2D> outline = new ArrayList<>();

        if(points.size() >= 2) {
            if(strokeStyle == PolylineShape.LineStyle.SOLID) {
                outline.addAll(points);
                outlineCount = points.size();
            }
            else {
                // dashed outline: insert a point every dashLength along each edge
                int i, j;
                float length;
                Point2D lastElement;
                Point2D new_point;
                Point2D last_point;
                Point2D point;
                float dashLength = 10;

                lastElement = points.get(points.size() - 1);
                outline.add(lastElement);

                for(i=0;i<points.size();i++) {
                    new_point = points.get(i);
                    last_point = lastElement;
                    length = GeometryUtils.distance(lastElement,new_point);
                    // GL_LINES joins the outline's vertices in pairs (0-1, 2-3 and so on), so
                    // these evenly spaced points alternate between drawn dashes and gaps.
                    for(j=(int)dashLength;j<length;j+=dashLength) {
                        point = GeometryUtils.offsetAlong(last_point,new_point, j);
                        outline.add(point);
                    }
                    outline.add(new_point);
                    lastElement = new_point;
                }
                outlineCount = outline.size();

            }
        }
        return outline;
    }

    /**
     * Sets the size from the point bounds and recentres position on them; position is replaced
     * with a new object.
     */
    private void updateBounds() {
        Point2D[] bounds = GeometryUtils.bounds(points);

        maxWidth = bounds[1].getX() - bounds[0].getX();
        height = bounds[1].getY() - bounds[0].getY();

        position = new Point2D(bounds[0].getX() + maxWidth/2, bounds[0].getY() + height/2);
    }
    public void setPoints(ArrayList<Point2D> points) {
        this.points = points;
        updateBounds();
    }
    public PolylineShape2(ArrayList<Point2D> points) {
        this();
        this.points = points;
        updateBounds();
    }

    public ArrayList<Point2D> getPoints() {
        return points;
    }

    @Override
    public Shape copy() {
        ArrayList<Point2D> new_points = new ArrayList<>(points.size());

        for (Point2D p : points)
            new_points.add(new Point2D(p.getX(),p.getY()));

        // The copy gets fresh points holding coordinates only. Its constructor computes the
        // bounds, and copyTo shares the texture.
        PolylineShape2 span = new PolylineShape2(new_points);
        copyTo(span);
        return span;
    }
    @Override
    public void scaleFrom(Point2D center, float scaleX, float scaleY) {
        float angle;
        float length;
        float new_x,new_y;

        float newWidth = maxWidth;
        float newHeight = height;

        // Each vertex is turned into an angle and a distance from center. The distance is
        // stretched by scaleX on the x axis and by scaleY on the y axis, and the vertex is moved
        // in place.
        for(Point2D vertex : points) {
            angle = (float) GeometryUtils.angleBetween(center,vertex);
            length = GeometryUtils.distance(center,vertex);
            new_x = (float) (center.getX() + Math.cos(angle) * length * scaleX);
            new_y = (float) (center.getY() + Math.sin(angle) * length * scaleY);
            vertex.setX(new_x);
            vertex.setY(new_y);
        }
        updateBounds();
        textChanged = true;

        // Forces drawWith to rebuild its buffers from the moved vertices.
        redrawNeeded = true;
    }
    /**
     * Adjust the size of the quad and apply that to
     * all of its points.
     *
     * @param newMaxWidth
     * @param newHeight
     */
    @Override
    public void resize(float newMaxWidth, float newHeight) {
        // newMaxWidth and newHeight go to scaleFrom as scale factors about the current top-left
        // corner.
        Point2D topLeft = new Point2D(position.x - maxWidth / 2, position.y - height / 2);
        scaleFrom(topLeft,newMaxWidth,newHeight);

    }
    @Override
    public ShapeTextLayout createLayout(Configurable configurable) {
        // Returns null when there is no text. The layout is centred on position and uses the
        // texture's anchor over the shape's alignment when a texture is set. Width and height swap
        // when the angle is exactly 90 or -90.
        if(text != null) {
            float xoffset = position.getX();
            float yoffset = position.getY();

            Anchor an = alignment;
            if(texture != null)
                an = texture.info.anchor;
            float workWidth = maxWidth;

            float workHeight = height;
            if(angleSet) {

                if (Math.abs(angle) == 90) {
                    workWidth = height;
                    workHeight = maxWidth;
                }
            }

            FontManager fontManager = ApplicationData.storage;
            return new ShapeTextLayout(text,font,xoffset,yoffset,
                    workWidth,workHeight,
                    fontManager,scale,an,this);
        }
        return null;
    }
    @Override
    public void move(float dx, float dy) {
        for(Point2D vertex : points) {
            vertex.setX(vertex.getX() + dx);
            vertex.setY(vertex.getY() + dy);
        }
        // An existing text layout is translated by the same offset, and layoutDone is set to true.
        if(layout != null) {
            layout.translate(dx,dy);
            layoutDone = true;
        }

        updateBounds();
        redrawNeeded = true;
    }
    @Override
    public LoadedTexture getPaint() {
        return texture;
    }
    @Override
    public void setTexture(LoadedTexture texture) {
        this.texture = texture;
        redrawNeeded = true;
    }
    @Override
    public boolean contains(Point2D point)
    {
        // Undoes the shape's rotation by turning the query point by -rotation about position, then
        // tests it against the unrotated vertices. The int cast ignores rotations under one
        // degree.
        if((int)rotation != 0) {
            point = Point2D.rotateAround(position, -rotation,point);
        }

        if(!GeometryUtils.isInside(point,points))
        {
            return false;
        }
        return true;
    }

    @Override
    public void drawWith(Canvas2 canvas, float[] mvpMatrix) {
        int j;

        int count = points.size();
        // The buffers are rebuilt only when dirty or missing; with fewer than two points none are
        // built, and nothing is drawn until they exist.
        if((outlineBuffer == null || redrawNeeded) && count >=2) {
            // Two floats per vertex, x then y, the layout that the attribute pointers below
            // describe with size 2 and stride 0.
            float[] vertices = new float[2 * count];

            for (j = 0; j < points.size(); j++) {
                vertices[j * 2] = points.get(j).getX();
                vertices[j * 2 + 1] = points.get(j).getY();
            }
            ArrayList<Point2D> outlinePoints = buildOutline();

            float[] outline = new float[2 * outlinePoints.size()];
            for (j = 0; j < outlinePoints.size(); j++) {
                outline[j * 2] = outlinePoints.get(j).getX();
                outline[j * 2 + 1] = outlinePoints.get(j).getY();
            }

            if (texture != null && texture.textureId > 0) {

                Point2D[] bounds = GeometryUtils.bounds(points);
                float[] uv = new float[points.size() * 2];
                for (j = 0; j < points.size(); j++) {
                    // Each vertex maps linearly into 0..1 over the bounding box: with bounds (0,0)
                    // to (10,20), the point (5,20) gets uv (0.5,1).
                    uv[j * 2] = (points.get(j).getX() - bounds[0].getX()) / maxWidth;
                    uv[j * 2 + 1] = (points.get(j).getY() - bounds[0].getY()) / height;
                }

                // vbo for texture rendering
                ByteBuffer bbt = ByteBuffer.allocateDirect(uv.length * 4);
                bbt.order(ByteOrder.nativeOrder());
                texCoordBuffer = bbt.asFloatBuffer();
                texCoordBuffer.put(uv);
                texCoordBuffer.position(0);

            }

            // vbo for outline rendering.
            ByteBuffer bb2 = ByteBuffer.allocateDirect(outline.length * 4);
            bb2.order(ByteOrder.nativeOrder());
            outlineBuffer = bb2.asFloatBuffer();
            outlineBuffer.put(outline);
            outlineBuffer.position(0);

            ByteBuffer bb = ByteBuffer.allocateDirect(vertices.length * 4);
            bb.order(ByteOrder.nativeOrder());
            vertexBuffer = bb.asFloatBuffer();
            vertexBuffer.put(vertices);
            vertexBuffer.position(0);

            // Cleared only after all buffers are rebuilt, so the next frame reuses them.
            redrawNeeded = false;

        }

        if(vertexBuffer == null)
            return;

        // Builds texture coordinates when a valid texture exists but the rebuild above did not
        // produce them.
        if(texture != null && texture.textureId > 0 && texCoordBuffer == null) {
            Point2D[] bounds = GeometryUtils.bounds(points);
            float[] uv = new float[points.size() * 2];
            for (j = 0; j < points.size(); j++) {
                uv[j * 2] = (points.get(j).getX() - bounds[0].getX()) / maxWidth;
                uv[j * 2 + 1] = (points.get(j).getY() - bounds[0].getY()) / height;
            }

            // vbo for texture rendering
            ByteBuffer bbt = ByteBuffer.allocateDirect(uv.length * 4);
            bbt.order(ByteOrder.nativeOrder());
            texCoordBuffer = bbt.asFloatBuffer();
            texCoordBuffer.put(uv);
            texCoordBuffer.position(0);
        }

        // Blending with GL_ONE and GL_ONE_MINUS_SRC_ALPHA expects colours with alpha already
        // multiplied in.
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_ONE,GLES20.GL_ONE_MINUS_SRC_ALPHA);


        // A texture id of zero or less counts as no texture.
        if(texture == null || texture.textureId <= 0) {
            GLES20.glUseProgram(canvas.shader.program);
            GLES20.glEnableVertexAttribArray(canvas.shader.positionLocation);

            vertexBuffer.position(0);
            GLES20.glVertexAttribPointer(canvas.shader.positionLocation, 2, GLES20.GL_FLOAT, false,
                    0, vertexBuffer);
            GLES20.glUniformMatrix4fv(canvas.shader.matrixLocation, 1, false, mvpMatrix, 0);

            float[] color;
            // In the untextured path the fill colour fills the interior as a triangle fan, and
            // the stroke colour draws the border.
            if(fillColor != null) {
                color = new float[4];
                color[0] = fillColor.red;
                color[1] = fillColor.green;
                color[2] = fillColor.blue;
                color[3] = fillColor.alpha;
                GLES20.glUniform4fv(canvas.shader.colorLocation, 1, color, 0);
                GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 0, count);
            }
                // The border is drawn only when closed is false.
                if(!closed) {
                    if(strokeStyle == PolylineShape.LineStyle.SOLID) {
                        // Solid border: a line loop over the vertices, closing back to the first.
                        GLES20.glLineWidth(strokeWidth);

                        color = new float[4];
                        color[0] = strokeColor.red;
                        color[1] = strokeColor.green;
                        color[2] = strokeColor.blue;
                        color[3] = strokeColor.alpha;
                        GLES20.glUniform4fv(canvas.shader.colorLocation, 1, color, 0);
                        GLES20.glDrawArrays(GLES20.GL_LINE_LOOP, 0, count);
                    }
                    else {

                        // Dashed border: the position attribute is pointed at the outline buffer
                        // and drawn as separate segments.
                        outlineBuffer.position(0);
                        GLES20.glVertexAttribPointer(canvas.shader.positionLocation, 2, GLES20.GL_FLOAT, false,
                                0, outlineBuffer);
                        GLES20.glLineWidth(strokeWidth);
                        color = new float[4];
                        color[0] = strokeColor.red;
                        color[1] = strokeColor.green;
                        color[2] = strokeColor.blue;
                        color[3] = strokeColor.alpha;
                        GLES20.glUniform4fv(canvas.shader.colorLocation, 1, color, 0);
                        GLES20.glDrawArrays(GLES20.GL_LINES, 0, outlineCount);
                    }
                }
                GLES20.glDisableVertexAttribArray(canvas.shader.positionLocation);
        }
        else {

            // Tint for the texture: the fill colour when it is set and not transparent, otherwise
            // opaque white.
            float[] cb = new float[4];
            if(fillColor != null && !fillColor.isTransparent()) {
                cb[0] = fillColor.red;
                cb[1] = fillColor.green;
                cb[2] = fillColor.blue;
                cb[3] = fillColor.alpha;
            }
            else {
                cb[0] = 1f;
                cb[1] = 1f;
                cb[2] = 1f;
                cb[3] = 1f;
            }

            // The textured path uses the canvas's own program and locations rather than
            // canvas.shader.
            GLES20.glUseProgram(canvas.program);
            GLES20.glEnableVertexAttribArray(canvas.positionLocation);

            vertexBuffer.position(0);
            GLES20.glVertexAttribPointer(canvas.positionLocation, 2, GLES20.GL_FLOAT, false,
                    0, vertexBuffer);

            GLES20.glUniformMatrix4fv(canvas.matrixLocation, 1, false, mvpMatrix, 0);
            GLES20.glUniform4fv(canvas.colorLocation, 1, cb, 0);

            // draw the texture
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture.textureId);
            GLES20.glUniform1i(canvas.textureLocation, 0);

            texCoordBuffer.position(0);
            GLES20.glVertexAttribPointer(canvas.texCoordLocation, 2, GLES20.GL_FLOAT, false,
                    0, texCoordBuffer);
            GLES20.glEnableVertexAttribArray(canvas.texCoordLocation);

            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 0, count);

            // Attributes and the texture binding are reset so later draws do not inherit them.
            GLES20.glDisableVertexAttribArray(canvas.texCoordLocation);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D,0);
            GLES20.glDisableVertexAttribArray(canvas.positionLocation);

        }

        GLES20.glDisable(GLES20.GL_BLEND);

    }

    @Override
    public void markDirty(boolean flag) {
        // Any value is stored, so markDirty(false) also cancels a pending rebuild.
        redrawNeeded = flag;
    }

    @Override
    public void copyTo(Shape span) {
        // The copy shares this texture object rather than getting its own.
        if((span instanceof PolylineShape2) && (getPaint() != null))
            ((PolylineShape2) span).setTexture(getPaint());
        super.copyTo(span);
    }

}
