/*
 * Builds a small mind map of four nodes joined by elbow connectors and checks the tree queries on
 * it. These are descendants, ancestors, siblings, link lookup and branch collection. It then
 * checks that a translated branch keeps its inner link, that visibility follows hidden ends, and
 * that detaching links prunes the tree. The links are made from synthetic strokes, so they go
 * through the same stroke detection as drawn ones.
 */
package app.mindmap.util;

import static org.junit.Assert.*;

import app.connector.ConnectorBuilder;
import app.connector.ElbowConnector;
import app.connector.PolygonShape;
import app.connector.SmartShape;
import app.gesture.shape.StrokeDetector;
import app.shape2.Point2D;
import app.shape2.PolylineShape;
import app.shape2.Shape;
import app.shape2.ShapeTransforms;
import app.shapes.SnapMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Mind-map tree operations: children, branch move, delete. */
@RunWith(RobolectricTestRunner.class)
public class MindmapUtilTest {

    /**
     * Samples 101 points along a straight line from the centre of one shape to the centre of the
     * other and snaps them into a stroke shape. It then connects the two in that order with the
     * given style.
     */
    static ElbowConnector link(SmartShape from, SmartShape to, int style) {
        ArrayList<Point2D> pts = new ArrayList<>();
        Point2D a = from.getCenter(), b = to.getCenter();
        for (int i = 0; i <= 100; i++) {
            pts.add(new Point2D(a.x + (b.x - a.x) * i / 100f, a.y + (b.y - a.y) * i / 100f));
        }
        app.shapes.Shape stroke = new StrokeDetector(new PolylineShape(pts), SnapMode.SHAPE, 1f).getShape();
        return ConnectorBuilder.connectOrdered(from, to, stroke, style);
    }

    static PolygonShape node(float x, float y) {
        return new PolygonShape(new Point2D(x, y), 100, 40);
    }

    @Test
    public void treeOperations() {
        // The root is at the origin, c1 and c2 sit 400 to the right, above and below it, and g
        // lies 800 to the right, level with c1.
        PolygonShape root = node(0, 0), c1 = node(400, -200), c2 = node(400, 200), g = node(800, -200);
        ElbowConnector rc1 = link(root, c1, 1), rc2 = link(root, c2, 1), c1g = link(c1, g, 1);
        // The style 2 link from c2 to g is the cross link, so g has two incoming links.
        ElbowConnector cross = link(c2, g, 2);
        assertNotNull(rc1);
        assertNotNull(cross);
        assertEquals(2, cross.style);

        // The comparison uses sets, so order is ignored and g counts once even though two links
        // lead to it.
        assertEquals(new HashSet<Shape>(Arrays.asList(c1, c2, g)), new HashSet<>(MindmapUtil.collectDescendants(root)));
        // Ancestors are listed nearest first: the parent c1, then root.
        assertEquals(Arrays.asList(c1, root), MindmapUtil.getAncestors(g));
        assertEquals(0, MindmapUtil.getAncestors(root).size());
        // The siblings of c1 include c1 itself.
        assertEquals(new HashSet<>(Arrays.asList(c1, c2)), new HashSet<>(MindmapUtil.getSiblings(c1)));
        assertSame(c1g, MindmapUtil.findLink(c1, c1, g));
        // With the ends swapped no link is found, so the lookup depends on direction.
        assertNull(MindmapUtil.findLink(c1, g, c1));

        // branch of c1: its edge and node, no cross link; with cross links the c2-g link joins
        assertEquals(Arrays.asList(c1g, g), MindmapUtil.collectBranchEdges(c1));
        assertTrue(MindmapUtil.collectBranchWithCrossLinks(c2).contains(cross));

        // moving a branch: the copied branch keeps its inner link, shifted by the offset
        ArrayList<Shape> branch = MindmapUtil.collectBranchEdges(c1);
        // With c1 added, the branch holds three shapes: the link, g and c1.
        branch.add(c1);
        ArrayList<Shape> moved = ShapeTransforms.translateAll(branch, 0, 600);
        assertEquals(3, moved.size());
        ElbowConnector movedLink = null;
        for (Shape s : moved) {
            if (s instanceof ElbowConnector) movedLink = (ElbowConnector) s;
        }
        assertNotNull(movedLink);
        // g's centre y goes from -200 to 400 in the copy.
        assertEquals(g.getCenter().y + 600, movedLink.getEndNode().getCenter().y, 0.01f);
        assertEquals(1, movedLink.style);

        // hiding a branch hides the cross link whose end is hidden
        g.setVisible(false);
        MindmapUtil.hideInvalidLink(cross);
        assertFalse(cross.isVisible());
        g.setVisible(true);
        MindmapUtil.showValidLink(cross);
        assertTrue(cross.isVisible());

        // deleting c1's branch detaches its links: root keeps only c2 below it
        rc1.detachListeners();
        c1g.detachListeners();
        // Here the result is a list, so root must have exactly one descendant left.
        assertEquals(Arrays.asList((Shape) c2), MindmapUtil.collectDescendants(root));
    }
}
