/*
 * Draws a triangle from a point list that ElbowConnectors can attach to. Its routing outline is
 * the vertex path offset by 20 through RouteGeometry. The outline is recomputed after
 * construction, moves, rotations and resizes, and connectors are then notified of the change. The
 * vertices come either from a given list or from a point used as the centre, placed 50 units out
 * at one of two fixed sets of angles.
 */
package app.connector;

import app.render.Canvas2;
import app.shape2.GeometryUtils;
import app.shape2.PathShapeRenderer;
import app.shape2.Point2D;
import app.shape2.Shape;
import app.shape2.ShapeType;
import app.theme.ThemeColor;

import java.util.ArrayList;

public class SmartTriangle extends PathShapeRenderer implements SmartShape {

    ArrayList<ElbowConnector> listeners = new ArrayList<>();
    private SmartLinkStyle style;
    ArrayList<Point2D> outline = new ArrayList<>();
    /**
     * Minimum sizes for resize. When both width minimums are equal, the choice between them in
     * resize falls to minWidthB.
     */
    private float minWidthA = 40;
    private float minHeight = 40;
    private float minWidthB = 40;
    public SmartTriangle(ArrayList<Point2D> pt) {
        super(pt);
        super.setStrokeColor(ThemeColor.fill);
        shapeType = ShapeType.SMARTTRIANGLE;
        updateOutline();
    }

    public void updateOutline() {
        // A new list is built on every call and replaces the field. It is rotated around position
        // only when the angle is at least one degree in magnitude.
        ArrayList<Point2D> outline = RouteGeometry.offsetPath(getPoints(), 20);
        if ((int) rotation != 0) {
            SmartGeometry.rotateAll(outline, position, rotation);
        }
        this.outline = outline;
    }

    @Override
    public void drawWith(Canvas2 gl, float[] parentMatrix) {
        super.drawWith(gl, parentMatrix);
    }

    @Override
    public void move(float dx, float dy) {
        super.move(dx, dy);
        updateOutline();
        // Connectors get the same delta after the outline has been rebuilt.
        for (ElbowConnector e : listeners) e.moveNodeBy(this, dx, dy);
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
        // Vertices are copied one by one, so the copy does not share Point2D objects with this
        // triangle.
        ArrayList<Point2D> list2 = new ArrayList<>(points.size());
        for (Point2D p : points) list2.add(new Point2D(p.getX(), p.getY()));
        final Shape ret = new SmartTriangle(list2);
        copyTo(ret);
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

    @Override
    public void resize(float sx, float sy) {
        float maxW = this.maxWidth;
        float h = this.height;
        if (maxW * sx >= minWidthA && maxW * sx >= minWidthB && h * sy >= minHeight) {
            Point2D mas = new Point2D(position.x - maxW / 2, position.y - h / 2);
            super.resize(sx, sy);
            updateOutline();
            for (ElbowConnector e : listeners) {
                e.scaleEndpoint(this, mas, sx, sy);
            }
            return;
        }
        // The width is raised to the larger of the two width minimums and the height to minHeight.
        // For example, width 60 with sx 0.5 would give 30, so sx becomes 40/60 and the width ends
        // at 40. The origin passed to connectors is the top-left corner from before scaling.
        if (minWidthA > minWidthB) {
            if (maxW * sx < minWidthA) sx = minWidthA / maxW;
        } else {
            if (maxW * sx < minWidthB) sx = minWidthB / maxW;
        }
        if (h * sy < minHeight) sy = minHeight / h;
        maxW = this.maxWidth;
        h = this.height;
        Point2D mas = new Point2D(position.x - maxW / 2, position.y - h / 2);
        super.resize(sx, sy);
        updateOutline();
        for (ElbowConnector e : listeners) {
            e.scaleEndpoint(this, mas, sx, sy);
        }
    }

    @Override
    public int getKind() {
        // Fixed kind code for triangles.
        return 1;
    }

    /**
     * The angles are in radians, and each vertex is 50 units from position. The superclass
     * no-argument constructor runs first, so position and points are set here.
     */
    public SmartTriangle(Point2D position) {
        super.setStrokeColor(ThemeColor.fill);
        shapeType = ShapeType.SMARTTRIANGLE;
        this.position = position;
        // Ecken bei 30°, 150°, 270°
        ArrayList points2 = new ArrayList();
        points2.add(GeometryUtils.offsetPolar(position, 50, 0.5235987755982988));
        points2.add(GeometryUtils.offsetPolar(position, 50, 2.6179938779914944));
        points2.add(GeometryUtils.offsetPolar(position, 50, 4.71238898038469));
        super.setPoints(points2);
        updateOutline();

    }

    public SmartTriangle(Point2D position, String side) {
        super.setStrokeColor(ThemeColor.fill);
        shapeType = ShapeType.SMARTTRIANGLE;
        this.position = position;
        // Only the exact string "up" selects the first set of vertices; any other string gives the
        // second set, and a null side throws.
        if (side.equals("up")) {
            // Ecken bei 30°, 150°, 270°
            ArrayList points2 = new ArrayList();
            points2.add(GeometryUtils.offsetPolar(position, 50, 0.5235987755982988));
            points2.add(GeometryUtils.offsetPolar(position, 50, 2.6179938779914944));
            points2.add(GeometryUtils.offsetPolar(position, 50, 4.71238898038469));
            super.setPoints(points2);
        } else {
            // Ecken bei 90°, 210°, 330°
            ArrayList points2 = new ArrayList();
            points2.add(GeometryUtils.offsetPolar(position, 50, 1.5707963267948966));
            points2.add(GeometryUtils.offsetPolar(position, 50, 3.665191429188092));
            points2.add(GeometryUtils.offsetPolar(position, 50, 5.759586531581287));
            super.setPoints(points2);
        }
        updateOutline();
    }
}
