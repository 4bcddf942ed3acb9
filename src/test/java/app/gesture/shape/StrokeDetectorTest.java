/*
 * Feeds made-up hand-drawn strokes to StrokeDetector in SHAPE snap mode and checks what each
 * becomes: closed corner paths turn into boxes, diamonds or triangles, wobbly loops into ellipses,
 * open strokes into lines or arrow strokes, and tiny scribbles into nothing. polygon and ellipse
 * build the point lists and recognise wraps the detector; the resulting Shape carries the stroke
 * kind in bounds, a direction and the built drawable. The arrowhead test hands a recognised V to
 * ArrowShape.hitTestArrow, which fills a ConnectorStyle with the end and head shape that
 * setArrowType then applies.
 */
package app.gesture.shape;

import static org.junit.Assert.*;

import app.connector.Arrowhead;
import app.connector.ConnectorStyle;
import app.connector.EndSide;
import app.connector.PolygonShape;
import app.connector.SmartTriangle;
import app.shape2.ArrowShape;
import app.shape2.EllipseShape;
import app.shape2.Point2D;
import app.shape2.PolylineShape;
import app.shape2.ShapeType;
import app.shapes.Shape;
import app.shapes.SnapMode;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Hand-drawn strokes (point lists) become the right shape. */
@RunWith(RobolectricTestRunner.class)
public class StrokeDetectorTest {

    /** A stroke through the given corners, one point per unit of length, closed when asked. */
    static PolylineShape polygon(boolean closed, float... xy) {
        ArrayList<Point2D> pts = new ArrayList<>();
        // n corners give n edges when closed, one fewer when open; e.g. 4 corners closed give 4
        // edges.
        int n = xy.length / 2;
        int segs = closed ? n : n - 1;
        for (int i = 0; i < segs; i++) {
            float x0 = xy[2 * i], y0 = xy[2 * i + 1];
            // The modulo wraps the last closed edge back to the first corner: with 4 corners, i =
            // 3 reads indices 8 % 8 = 0 and 9 % 8 = 1.
            float x1 = xy[(2 * i + 2) % xy.length], y1 = xy[(2 * i + 3) % xy.length];
            // One point per unit of length, rounded down and at least one: a 200-long edge gives
            // 200 points.
            int steps = (int) Math.max(1, Math.hypot(x1 - x0, y1 - y0));
            // s stops short of steps, so each edge leaves out its end point and corners are not
            // doubled.
            for (int s = 0; s < steps; s++) {
                pts.add(new Point2D(x0 + (x1 - x0) * s / steps, y0 + (y1 - y0) * s / steps));
            }
        }
        // The end point is appended once: the first corner when closed, the last corner when open.
        if (closed) pts.add(new Point2D(xy[0], xy[1]));
        else pts.add(new Point2D(xy[xy.length - 2], xy[xy.length - 1]));
        return new PolylineShape(pts);
    }

    /** A hand-drawn ellipse: the radius wobbles a little, as a finger's does. */
    static PolylineShape ellipse(float cx, float cy, float w, float h) {
        ArrayList<Point2D> pts = new ArrayList<>();
        // 401 points, since i = 400 returns to angle 2π and closes the loop on the first point.
        for (int i = 0; i <= 400; i++) {
            // The radius swings 2% above and below 1, seven times around.
            double a = 2 * Math.PI * i / 400, r = 1 + 0.02 * Math.sin(7 * a);
            pts.add(new Point2D(cx + (float) (Math.cos(a) * r * w / 2), cy + (float) (Math.sin(a) * r * h / 2)));
        }
        return new PolylineShape(pts);
    }

    static Shape recognise(PolylineShape stroke) {
        return new StrokeDetector(stroke, SnapMode.SHAPE, 1f).getShape();
    }

    @Test
    public void strokesBecomeShapes() {
        // An axis-aligned 200 by 200 square must come back as a SMARTBOX PolygonShape.
        Shape box = recognise(polygon(true, 100, 100, 300, 100, 300, 300, 100, 300));
        assertEquals(Shape.StrokeKind.Shape, box.bounds);
        assertTrue(box.drawable instanceof PolygonShape);
        assertEquals(ShapeType.SMARTBOX, box.drawable.getType());

        // The same size turned onto its corners gives SDIAMOND.
        Shape diamond = recognise(polygon(true, 200, 100, 300, 200, 200, 300, 100, 200));
        assertEquals(ShapeType.SDIAMOND, diamond.drawable.getType());

        Shape triangle = recognise(polygon(true, 200, 100, 300, 280, 100, 280));
        assertTrue(triangle.drawable instanceof SmartTriangle);

        Shape circle = recognise(ellipse(200, 200, 200, 200));
        assertEquals(Shape.StrokeKind.Shape, circle.bounds);
        assertTrue(circle.drawable instanceof EllipseShape);
        // A circle's width and height must agree within 0.1 in ratio.
        assertEquals(1f, circle.drawable.getWidth() / circle.drawable.getHeight(), 0.1f);

        Shape oval = recognise(ellipse(200, 200, 300, 140));
        assertTrue(oval.drawable instanceof EllipseShape);
        // 300 / 140 is about 2.14; the ellipse found must keep it within 0.2.
        assertEquals(300f / 140f, oval.drawable.getWidth() / oval.drawable.getHeight(), 0.2f);

        // recognised shapes are placed on the grid
        float g = app.shape2.ArrowGridLine.snapGridSize;
        float left = box.drawable.getCenter().x - box.drawable.getWidth() / 2;
        // The box's left edge, centre x minus half the width, must fall on a multiple of the grid
        // size.
        assertEquals(0, Math.abs(left % g), 0.01f);

        // 300 across and 10 down: an open straight stroke, found as a Line running horizontally.
        Shape line = recognise(polygon(false, 100, 100, 400, 110));
        assertEquals(Shape.StrokeKind.Line, line.bounds);
        assertEquals(Shape.StrokeDirection.Horizonal, line.direction);
        assertTrue(line.drawable instanceof PolylineShape);

        // a stroke with one bend is an elbow connector stroke
        Shape elbow = recognise(polygon(false, 100, 100, 300, 100, 300, 300));
        assertEquals(Shape.StrokeKind.Arrow, elbow.bounds);

        // too short a scribble is no shape
        assertNull(recognise(polygon(false, 100, 100, 103, 101)));
    }

    /** A "V" drawn at the end of a line gives that end an arrowhead. */
    @Test
    public void arrowheadGesture() {
        ArrayList<Point2D> shaft = new ArrayList<>();
        shaft.add(new Point2D(100, 100));
        // The shaft runs level from x 100 to x 400.
        shaft.add(new Point2D(400, 100));
        ArrowShape arrow = new ArrowShape(shaft);
        // The V's tip sits on the shaft's far end at (400,100), with its arms going back to x 375.
        Shape head = recognise(polygon(false, 375, 75, 400, 100, 375, 125));
        assertEquals(Shape.StrokeKind.Arrow, head.bounds);

        ConnectorStyle style = new ConnectorStyle();
        assertTrue(arrow.hitTestArrow(head, 1f, style));
        // EndSide.B is the end that setArrowType turns into the end arrow; the start stays without
        // one.
        assertEquals(EndSide.B, style.end);
        assertEquals(Arrowhead.LINE, style.shape);
        arrow.setArrowType(style.end, style.shape);
        assertNotNull(arrow.getEndArrow());
        assertNull(arrow.getStartArrow());

        // a V far from both ends is no arrowhead
        Shape away = recognise(polygon(false, 225, 275, 250, 300, 225, 325));
        assertFalse(arrow.hitTestArrow(away, 1f, new ConnectorStyle()));
    }
}
