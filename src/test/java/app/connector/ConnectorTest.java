/*
 * stroke turns a straight finger path into whatever shape StrokeDetector recognises, and
 * ConnectorBuilder decides from it whether two shapes get connected. The tests check the resulting
 * start and end nodes, listener registration and arrowhead placement after a move, that no
 * connector is made from a stroke inside one shape, that lifelines connect from an activation bar,
 * and that CurveMath moves a cubic at a quarter point.
 */
package app.connector;

import static org.junit.Assert.*;

import app.curve.CurveMath;
import app.gesture.shape.StrokeDetector;
import app.shape2.GeometryUtils;
import app.shape2.Point2D;
import app.shape2.PolylineShape;
import app.shapes.Shape;
import app.shapes.SnapMode;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A stroke between two shapes connects them; the connector follows a moved shape and keeps its arrowheads. */
@RunWith(RobolectricTestRunner.class)
public class ConnectorTest {

    static Shape stroke(float x0, float y0, float x1, float y1) {
        ArrayList<Point2D> pts = new ArrayList<>();
        // 101 evenly spaced points, both ends included.
        for (int i = 0; i <= 100; i++) {
            pts.add(new Point2D(x0 + (x1 - x0) * i / 100f, y0 + (y1 - y0) * i / 100f));
        }
        // The stroke is recognised in SHAPE snap mode with 1f as the last argument, and the
        // recognised shape is returned.
        return new StrokeDetector(new PolylineShape(pts), SnapMode.SHAPE, 1f).getShape();
    }

    @Test
    public void connectorFollowsMovedShape() {
        PolygonShape a = new PolygonShape(new Point2D(100, 100));
        PolygonShape b = new PolygonShape(new Point2D(500, 100));
        // The stroke runs from a's centre to b's centre.
        ElbowConnector c = ConnectorBuilder.connect(a, b, stroke(100, 100, 500, 100));
        assertNotNull(c);
        assertSame(a, c.getStartNode());
        assertSame(b, c.getEndNode());
        assertTrue(a.getListeners().contains(c));
        assertTrue(b.getListeners().contains(c));

        // Only end B gets a head, so the start arrow stays null.
        c.setArrowType(EndSide.B, Arrowhead.STRIANGLE);
        assertEquals(Arrowhead.STRIANGLE, c.getEndArrowType());
        assertNotNull(c.getEndArrow());
        assertNull(c.getStartArrow());

        // The end is copied before the move so the later comparison uses the old position.
        Point2D endBefore = c.getEndPoint().duplicate();
        b.move(0, 300);
        Point2D end = c.getEndPoint();
        // the end moved with b and lies on b's outline, not at its old place
        assertTrue(GeometryUtils.distance(end, endBefore) > 100);
        // The extra 1 unit lets a point on the outline pass the bounds check.
        float halfW = b.getWidth() / 2 + 1, halfH = b.getHeight() / 2 + 1;
        assertTrue(Math.abs(end.x - b.getCenter().x) <= halfW && Math.abs(end.y - b.getCenter().y) <= halfH);
        // the start stayed on a
        assertTrue(Math.abs(c.getStartPoint().x - a.getCenter().x) <= a.getWidth() / 2 + 1);
        // the arrowhead was rebuilt at the new end
        assertNotNull(c.getEndArrow());
        // The first point of the arrowhead polyline is its tip, which must sit on the new end.
        Point2D tip = ((app.shape2.PolylineShape2) c.getEndArrow()).getPoints().get(0);
        assertEquals(0f, GeometryUtils.distance(tip, end), 0.01f);

        c.detachListeners();
        assertFalse(b.getListeners().contains(c));
    }

    @Test
    public void strokeInsideOneShapeConnectsNothing() {
        // a spans x -50 to 250, so a stroke from 20 to 180 never leaves it and no listener is
        // added.
        PolygonShape a = new PolygonShape(new Point2D(100, 100), 300, 200);
        PolygonShape b = new PolygonShape(new Point2D(600, 100));
        assertNull(ConnectorBuilder.connect(a, b, stroke(20, 100, 180, 100)));
        assertTrue(a.getListeners().isEmpty());
    }

    static CompositeShape lifeline(float x) {
        ArrayList<Point2D> head = new ArrayList<>();
        head.add(new Point2D(x, 0));
        head.add(new Point2D(x + 100, 0));
        head.add(new Point2D(x + 100, 60));
        head.add(new Point2D(x, 60));
        CompositeShape c = new CompositeShape(head, 400);
        // The head polygon is centred on the 100 x 60 rectangle given above.
        c.setHead(new PolygonShape(new Point2D(x + 50, 30), 100, 60));
        return c;
    }

    @Test
    public void strokeFromActivationBarConnectsLifelines() {
        CompositeShape a = lifeline(0), b = lifeline(400);
        // The 20 x 80 bar at x 50 sits inside lifeline a, which spans x 0 to 100, and becomes a's
        // child.
        ShapeNode bar = new ShapeNode(new Point2D(50, 200), 20, 80);
        bar.parent = a;
        bar.attach();
        ElbowConnector c = ConnectorBuilder.connectBent(bar, b, stroke(50, 200, 450, 200), true);
        assertNotNull(c);
        // The connection starts on lifeline a, not on the bar where the stroke began.
        assertSame(a, c.getStartNode());
        assertSame(b, c.getEndNode());
    }

    @Test
    public void draggedQuarterHandleMovesCurvePoint() {
        for (CurveMath.Quarter q : CurveMath.Quarter.values()) {
            // ONE_FOURTH samples at t = 0.25 and every other quarter at t = 0.75.
            float t = q == CurveMath.Quarter.ONE_FOURTH ? 0.25f : 0.75f;
            ArrayList<Point2D> curve = new ArrayList<>();
            curve.add(new Point2D(0, 0));
            curve.add(new Point2D(30, 60));
            curve.add(new Point2D(90, 80));
            curve.add(new Point2D(100, 0));
            Point2D before = CurveMath.cubicAt(curve, t);
            // Shifting the quarter by (10, 0) must move the curve point there by 10 in x, within
            // 0.5, and leave y unchanged.
            Point2D after = CurveMath.cubicAt(CurveMath.adjustSegment(curve, q, 10, 0), t);
            assertEquals(q.name(), before.x + 10, after.x, 0.5f);
            assertEquals(q.name(), before.y, after.y, 0.5f);
        }
    }
}
