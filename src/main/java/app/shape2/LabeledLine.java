/*
 * Draws a polyline or curve as a GPU stroke mesh with an optional text label placed at its bounds
 * centre. Setters and markDirty only set flags; draw, called first by drawWith, rebuilds the
 * stroke mesh and the label's text batch when flagged or when the point count changes. reset frees
 * both so the next draw recreates them.
 */
package app.shape2;

import android.opengl.GLES20;

import app.curve.CurveMath;
import app.draw.ShapeTextLayout;
import app.draw.TextLayout;
import app.draw.connector.ConnectorOutlineBuilder;
import app.draw.connector.PathGeometry;
import app.render.Canvas2;
import app.render.ColorScheme;
import app.render.GlUtil;
import app.render.StrokeRenderer;
import app.render.font.DrawBatch;
import app.theme.ThemeColor;

import java.util.ArrayList;

/**
 * Line shape with an optional text label.
 */
public class LabeledLine extends PolylineShape {

    /**
     * Current stroke mesh; replaced only when a rebuilt outline has vertices and indices, and
     * released in reset.
     */
    private StrokeRenderer lineRenderer;
    private ArrayList<Float> lengths;
    private DrawBatch textTexture;
    /**
     * Point count at the last mesh build, so adding or removing points forces a rebuild even
     * without redrawNeeded.
     */
    private int lastSize = 0;

    public LabeledLine(){
        super();
        lineRenderer = null;
        lengths = new ArrayList<Float>();

        shapeType = ShapeType.LINE;
    }

    public LabeledLine(ArrayList<Point2D> plist){
        this();;
        // Adds the caller's point objects by reference; copy clones them first so copies don't
        // share points.
        getPoints().addAll(plist);
        updateBounds();
    }

    /**
     * Returns an empty list for fewer than two points; solid strokes are interpolated through the
     * points, other styles smoothed.
     */
    private ArrayList<Point2D> sampledPoints() {
        ArrayList<Point2D> pts = new ArrayList<Point2D>();

        if (points.size() >= 2) {
            if (strokeStyle == LineStyle.SOLID)
                pts = CurveMath.interpolateCurve(points);
            else
                pts = CurveMath.smoothCurve(points);
        }
        return pts;
    }


    @Override
    protected void updateBounds() {

        // The bounds centre becomes the label position and the bounds size its layout box; a
        // single point is used as the position directly, so at least one point is expected.
        if (getPoints().size() > 1) {
            Point2D[] bounds = GeometryUtils.bounds(getPoints());
            maxWidth = bounds[1].getX() - bounds[0].getX();
            height = bounds[1].getY() - bounds[0].getY();
            position = new Point2D(bounds[0].getX() + maxWidth / 2f, bounds[0].getY() + height / 2f);
        } else
            position = getPoints().get(0);
    }


    @Override
    public void setPaint(ThemeColor color) {

        strokeColor = color;
        redrawNeeded = true;
    }

    @Override
    public void setStrokeColor(ThemeColor color) {

        // A null or clear colour falls back to the connector colour; unlike setPaint, fill changes
        // along with stroke.
        if ( color == null || ThemeColor.clear.equals(color )) {
            strokeColor = fillColor = ThemeColor.connector;
            redrawNeeded = true;
        } else{
            fillColor = color;
            strokeColor = fillColor;
            redrawNeeded = true;
        }
    }

    @Override
    public void setPoints(ArrayList<Point2D> points) {
        // Keeps the given list itself and does not recompute bounds; markDirty does that.
        this.points = points;
        redrawNeeded = true;
    }

    @Override
    public ArrayList<Point2D> getPoints() {
        return points;
    }

    @Override
    public Shape copy(){

        ArrayList<Point2D> points = new ArrayList<Point2D>(getPoints().size());
        for ( Point2D pt : getPoints())
            points.add(new Point2D(pt.getX(),pt.getY()));

        LabeledLine line = new LabeledLine(points);
        copyTo(line);

        return(line);
    }

    @Override
    public void reset(){
        if ( lineRenderer != null){
            lineRenderer.release();
            lineRenderer = null;
        }
        if ( textTexture != null) {
            GlUtil.deleteBatch(textTexture);
            textTexture = null;
            // Dropping the layout makes the next draw create a new one from the current text.
            layout = null;
        }
        redrawNeeded = true;
    }

    /**
     * Draws the line and its label.
     */
    @Override
    public void drawWith(Canvas2 canvas, float[] viewMatrix) {

        // nothing to draw when hidden
        if (!isVisible()) {
            return;
        }

        draw(canvas);

        if ( lineRenderer != null){
            // Blending is on only while the stroke draws, so translucent stroke colours blend with
            // what is beneath.
            GLES20.glEnable(GLES20.GL_BLEND);
            GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
            lineRenderer.draw(canvas,viewMatrix);
            GLES20.glDisable(GLES20.GL_BLEND);
        }
        if ( textTexture != null) {
            if ( layout.container != null)
                layout.container.drawWith(canvas,viewMatrix);
            TextLayout.draw(textTexture, canvas, viewMatrix);
        }
    }

    @Override
    public void draw(Canvas2 canvas){

        super.draw(canvas);

        StrokeRenderer old = null;
        int numPoints = points.size();

        if (  numPoints >= 2) {

            if (lineRenderer == null  || redrawNeeded || lastSize != numPoints) {

                boolean dashed = (strokeStyle == LineStyle.DASHED);

                redrawNeeded = false;
                ColorScheme set = null;

                // Closed lines are drawn as sampled curves, open ones go through dashedPolyline
                // with the dashed flag; locked shapes use the selected colour.
                ArrayList<Point2D> sampledPoints = (closed) ? sampledPoints() : PathGeometry.dashedPolyline(points, dashed, 7f);
                ThemeColor color = (locked) ? ThemeColor.selected : strokeColor;

                // Dashed strokes are outlined with LineMesher, all others with the connector
                // outline builder.
                if ( dashed)
                    set = LineMesher.buildOutline(sampledPoints,strokeStyle,strokeWidth,false,color);
                else
                    set = ConnectorOutlineBuilder.buildOutline(sampledPoints, strokeWidth, color);

                // An empty outline leaves the previous renderer in place; the old one is released
                // only after the new one is loaded.
                if ( set != null && set.vertexCount > 0 && set.indexCount > 0) {
                    old = lineRenderer;
                    lineRenderer = new StrokeRenderer();
                    lineRenderer.load(set);
                }
                lastSize = numPoints;
                // Geometry changed, so the label is laid out again below.
                textChanged = true;
            }
            // release the old render
            if ( old != null)
                old.release();
        }

        // maybe remake the text
        if ( text != null && text.length() > 0){
            float x = position.getX();
            float y = position.getY();
            // Label width is the bounds width but at least 100, e.g. a 40-wide line lays out text
            // 100 wide.
            float w = (maxWidth > 100f) ? maxWidth : 100f;

            if ( layout == null) {
                layout = new ShapeTextLayout(text,font,x,y,w,height,canvas.fontManager,scale,this );
                layoutDone = true;
            }
            else {
                if (textChanged) {
                    layout.layoutText(text, this,  w, height);
                    layoutDone = true;
                    textChanged = false;
                }
            }
            // A change in the canvas draw order also forces the text batch to be rebuilt.
            if ( textTexture != null && canvas.drawOrder != textTexture.drawOrder)
                layoutDone = true;

            if (layoutDone && layout != null) {
                DrawBatch old1 = textTexture;
                if ( getStrokeColor() != null)
                    textTexture = TextLayout.buildLayout(layout.getBlocks(),canvas,getStrokeColor());
                else
                    textTexture = TextLayout.buildLayout(layout.getBlocks(),canvas,ThemeColor.textDefault);

                if ( old1 != null)
                    GlUtil.deleteBatch(old1);
                layoutDone = false;
            }
        }
        else if ( textTexture != null){
            GlUtil.deleteBatch(textTexture);
            textTexture = null;
        }
    }

    @Override
    public void markDirty(boolean redraw){
        // Passing false clears any pending redraw flag as well as recomputing bounds.
        updateBounds();
        this.redrawNeeded = redraw;
    }
}
