/*
 * Draws an elliptical marker that ElbowConnectors can attach to, and keeps a 16-point outline ring
 * in step with its size, position and rotation. Each change to its geometry follows the same
 * order. Construction, move, rotation and resize first update the base renderer, then recompute
 * the outline. After the recompute, move, rotation and resize notify each registered connector.
 * Moves and resizes pass the delta, or the scale with its origin, while rotation asks connectors
 * to rebuild their paths. The listeners list and the style reference are held by reference and can
 * be replaced through the SmartShape setters.
 */
package app.connector;

import app.render.Canvas2;
import app.shape2.MarkerRenderer;
import app.shape2.Point2D;
import app.shape2.Shape;
import app.shape2.ShapeType;
import app.theme.ThemeColor;

import com.pellevex.data.AppSettings;

import java.util.ArrayList;

public class SmartCircle extends MarkerRenderer implements SmartShape {

    ArrayList<ElbowConnector> listeners = new ArrayList<>();
    private SmartLinkStyle style;
    ArrayList<Point2D> outline = new ArrayList<>();

    public SmartCircle(Point2D point) {
        this(point, AppSettings.mediumWidth, AppSettings.mediumHeight);
        super.setStrokeColor(ThemeColor.fill);
    }

    /**
     * Samples the ellipse at 16 angles 22.5° apart, starting at angle 0, with radii of half the
     * width and half the height. For example, width 100 and height 60 around (0,0) give (50,0)
     * first and (0,30) at the fifth point. The first call fills the empty list, and later calls
     * overwrite the same Point2D objects in place, so a list obtained from getOutline stays
     * current.
     */
    public void updateOutline() {
        boolean create = outline.size() == 0;
        int counter = 0;
        float angle = 0;
        for (int i = 0; i < 16; i++) {
            float x = super.getCenter().getX() + (float) Math.cos(angle) * this.getWidth() / 2;
            float y = super.getCenter().getY() + (float) Math.sin(angle) * this.getHeight() / 2;
            angle += 2d * Math.PI / 16;
            if (create) {
                outline.add(new app.shape2.Point2D(x, y));
            } else {
                outline.get(counter).setX(x);
                outline.get(counter).setY(y);
            }
            counter++;
        }
        // Rotates the outline by rotation around position. Angles below one degree are ignored.
        if ((int) rotation != 0) {
            SmartGeometry.rotateAll(outline, position, rotation);
        }
    }

    @Override
    public void drawWith(Canvas2 gl, float[] parentMatrix) {
        super.drawWith(gl, parentMatrix);
    }

    @Override
    public void move(float dx, float dy) {
        // The outline is recomputed before connectors get the delta, so the shape is fully moved
        // when moveNodeBy runs.
        super.move(dx, dy);
        updateOutline();
        for (ElbowConnector e : listeners) {
            e.moveNodeBy(this, dx, dy);
        }
    }

    @Override
    public void setRotation(float angle) {
        super.setRotation(angle);
        updateOutline();
        for (ElbowConnector e : listeners) {
            e.buildPath();
        }
    }

    @Override
    public Shape copy() {
        Point2D mas = new Point2D(position.getX(), position.getY());
        final Shape ret = new SmartCircle(mas, getWidth(), getHeight());
        super.copyTo(ret);
        return ret;
    }

    @Override
    public void addListener(ElbowConnector c) {
        listeners.add(c);
    }

    @Override
    public boolean removeListener(ElbowConnector c) {
        return listeners.remove(c);
    }

    @Override
    public ArrayList<ElbowConnector> getListeners() {
        return listeners;
    }

    @Override
    public void setListeners(ArrayList<ElbowConnector> l) {
        this.listeners = l;
    }

    @Override
    public SmartLinkStyle getStyle2() {
        return style;
    }

    @Override
    public void setStyleRef(SmartLinkStyle s) {
        this.style = s;
    }

    @Override
    public ArrayList<Point2D> getOutline() {
        return outline;
    }

    /**
     * Keeps both sides at least 20. For example, width 30 with sx 0.5 would give 15, so sx becomes
     * 20/30 and the width ends at 20. The origin passed to connectors is the top-left corner,
     * computed before scaling.
     */
    @Override
    public void resize(float sx, float sy) {
        float maxW = this.maxWidth;
        float h = this.height;
        if (maxW * sx >= 20 && maxW * sx >= 20 && h * sy >= 20) {
            Point2D mas = new Point2D(position.x - maxW / 2, position.y - h / 2);
            super.resize(sx, sy);
            updateOutline();
            for (ElbowConnector e : listeners) {
                e.scaleEndpoint(this, mas, sx, sy);
            }
            return;
        }
        if (maxW * sx < 20) sx = 20 / maxW;
        if (h * sy < 20) sy = 20 / h;
        maxW = this.maxWidth;
        h = this.height;
        Point2D mas = new Point2D(position.x - maxW / 2, position.y - h / 2);
        super.resize(sx, sy);
        updateOutline();
        for (ElbowConnector e : listeners) {
            e.scaleEndpoint(this, mas, sx, sy);
        }
    }

    /**
     * Fixed kind code; SmartTriangle returns 1 and SmartGroup returns 10.
     */
    @Override
    public int getKind() {
        return 5;
    }


    /**
     * The outline is built only after the base constructor has set the centre and size, because
     * updateOutline reads them.
     */
    public SmartCircle(Point2D cycleCenter, float v, float v1) {
        super(cycleCenter, v, v1);
        super.setStrokeColor(ThemeColor.fill);
        updateOutline();
        shapeType = ShapeType.SMARTROUND;
    }
}
