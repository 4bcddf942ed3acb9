/*
 * Places three containers and four plain shapes in one document and checks which shape each
 * container holds. It also checks that splitting a lane keeps that hold and that a lifeline's
 * activation bar is attached, moves with it and detaches again. The containers are far apart, so
 * each placed shape can only fall inside one of them.
 */
package app.boundary;

import static org.junit.Assert.*;

import app.connector.CompositeShape;
import app.connector.PolygonShape;
import app.connector.ShapeNode;
import app.shape2.Point2D;
import app.shape2.Shape;

import com.pellevex.data.DrawDocument;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Swimlanes and sequence frames hold the shapes placed in them; lifelines carry their activation bars. */
@RunWith(RobolectricTestRunner.class)
public class ContainerTest {

    @Test
    public void containersHoldPlacedShapes() {
        DrawDocument doc = new DrawDocument();
        // The pool sits 1600 units to the right of the lanes, and the frame is 1200 units below
        // them, so their 600 by 400 areas never meet.
        SwimlaneFigure lanes = new SwimlaneFigure(new Point2D(400, 300), 600, 400);
        SwimlaneContainer pool = new SwimlaneContainer(new Point2D(2000, 300), 600, 400);
        SequenceFrame frame = new SequenceFrame(new Point2D(400, 1500), 600, 400);
        PolygonShape inLanes = new PolygonShape(new Point2D(350, 320), 100, 60);
        PolygonShape inPool = new PolygonShape(new Point2D(2100, 250), 100, 60);
        PolygonShape inFrame = new PolygonShape(new Point2D(450, 1550), 100, 60);
        // Its centre (1200, 900) lies inside none of the three containers.
        PolygonShape outside = new PolygonShape(new Point2D(1200, 900), 100, 60);
        for (Shape s : new Shape[] {lanes, pool, frame, inLanes, inPool, inFrame, outside}) {
            doc.addItem(s);
        }

        // The held shapes come back as a list, so each result must hold just the one shape placed
        // in that container.
        assertEquals(java.util.Collections.singletonList(inLanes), ShapeGeometry.findConnected(lanes, doc));
        assertEquals(java.util.Collections.singletonList(inPool), ShapeGeometry.findConnected(pool, doc));
        assertEquals(java.util.Collections.singletonList(inFrame), ShapeGeometry.findConnected(frame, doc));
        // A shape that holds nothing yields null here, not an empty list.
        assertNull(ShapeGeometry.findConnected(outside, doc));

        // a shape as big as the lane is not held by it
        assertFalse(lanes.overlaps(new PolygonShape(new Point2D(400, 300), 700, 500)));
        // a lane added by a divider keeps the figure holding its shapes
        int laneCount = lanes.getLanes().size();
        // Splitting at 400 returns true and adds one lane together with its single divider.
        assertTrue(lanes.splitLane(400));
        assertEquals(laneCount + 1, lanes.getLanes().size());
        assertEquals(1, lanes.getDividers().size());
        // The shape placed before the split is still held by the lanes.
        assertTrue(lanes.overlaps(inLanes));
    }

    @Test
    public void lifelineCarriesActivationBar() {
        ArrayList<Point2D> head = new ArrayList<>();
        head.add(new Point2D(0, 0));
        head.add(new Point2D(100, 0));
        head.add(new Point2D(100, 60));
        head.add(new Point2D(0, 60));
        CompositeShape lifeline = new CompositeShape(head, 400);
        ShapeNode bar = new ShapeNode(new Point2D(50, 200), 20, 80);
        // The parent is set before attach(), and attach() is what puts the bar into the lifeline's
        // children.
        bar.parent = lifeline;
        bar.attach();
        assertTrue(lifeline.children.contains(bar));

        // Moving the lifeline 100 to the right takes the bar with it, so the bar's centre goes
        // from x 50 to 150.
        lifeline.move(100, 0);
        assertEquals(150, bar.getCenter().x, 0.01f);
        assertEquals(150, lifeline.getBody().getPoints().get(0).x, 0.01f);

        bar.detach();
        assertFalse(lifeline.children.contains(bar));
    }
}
