package app.canvas.undo;

import app.connector.ElbowConnector;
import app.connector.CompositeShape;
import app.connector.SmartShape;
import app.shape2.ArrowGridLine;
import app.shape2.GeometryUtils;
import app.shape2.GeometryUtils.LineOrientation;
import app.shape2.Point2D;
import app.shape2.Shape;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stateless utility methods for repositioning, resizing, and aligning shapes on the canvas.
 *
 * <p>Connectors attached to the shapes are kept consistent with the moved shapes. Callers such
 * as {@link MoveStep} only need to say *what* should move.</p>
 *
 * <p>All methods are static; no state is retained between calls.</p>
 */
public class ShapeLayoutHelper {

    /**
     * Snaps {@code (px, py)}, applies {@link GeometryUtils#scaleTo} with the snapped values,
     * and then moves the shape so its center lands on a grid-snapped copy of {@code p}.
     *
     * @param shape the shape to reposition
     * @param p     the target point; a copy of it is snapped, {@code p} itself is not changed
     * @param px    the raw target x
     * @param py    the raw target y
     */
    public static void moveToPoint(Shape shape, Point2D p, float px, float py) {

        // Both coordinates go through the x snapping routine with a step argument of 1.
        float finalX = ArrowGridLine.snapValueX(px, 1);
        float finalY = ArrowGridLine.snapValueX(py, 1);

        // Scaling happens before the center is measured, so the move below lands on the post-scale
        // center.
        GeometryUtils.scaleTo(shape, finalX, finalY);

        // The snap works on a copy so the caller's point is left unchanged.
        Point2D p2 = p.duplicate();
        ArrowGridLine.snapCenterToGrid(p2, finalX, finalY);
        // The offset is taken from the center after scaling, so a size change cannot shift the
        // final position.
        float dx = p2.x - shape.getCenter().x;
        float dy = p2.y - shape.getCenter().y;
        shape.move(dx, dy);

    }

    /**
     * Forces both endpoints of a two-point connector to the same vertical coordinate,
     * turning the line into a horizontal one.
     *
     * @param line the elbow connector whose endpoints are adjusted (must have exactly 2 points)
     * @param y    the target vertical coordinate for both endpoints
     */
    private static void alignConnectorsTop(ElbowConnector line, float y) {
        // Only the first two points are read, so a connector with more points keeps its middle
        // points.
        Point2D p1 = line.getPoints().get(0);
        Point2D p2 = line.getPoints().get(1);

        float dy1 = y - p1.y;
        float dy2 = y - p2.y;

        line.movePointBy(p1, 0, dy1);
        line.movePointBy(p2, 0, dy2);
    }

    /**
     * Scales a shape by {@code (scaleX, scaleY)}.
     *
     * <p>If the shape is rotated, its top-left corner is rotated around the center before and
     * after scaling, and the shape is then moved by the difference between the two rotated
     * corners, so the rotated top-left corner stays where it was.</p>
     *
     * @param shape  the shape to resize
     * @param scaleX horizontal scale factor (1.0 = no change, 2.0 = double width)
     * @param scaleY vertical scale factor
     */
    public static void resizeAbout(Shape shape, float scaleX, float scaleY) {

        float angle = shape.getRotation();
        Point2D center = shape.getCenter();

        Point2D posLast = new Point2D(center.x - shape.getWidth()/2, center.y - shape.getHeight()/2);
        // The angle is truncated, so any angle between -1 and 1 counts as unrotated and skips the
        // corner correction.
        int angleInt = (int) angle;

        if (angleInt != 0) {
            posLast = Point2D.rotateAround(center, angle, posLast);
        }

        shape.resize(scaleX, scaleY);

        if (angleInt != 0) {

            // The center is read again because resize may have moved it.
            center = shape.getCenter();
            Point2D posNew = Point2D.rotateAround(center, angle,
                    new Point2D(center.x - shape.getWidth()/2, center.y - shape.getHeight()/2));
            // Moving by the difference between the old and new rotated corners keeps the rotated
            // corner fixed.
            float dx = posLast.x - posNew.x;
            float dy = posLast.y - posNew.y;
            shape.move(dx, dy);
        }
    }

    /**
     * Repositions a shape so its center's vertical (y) value equals {@code center.y},
     * without changing its horizontal position. Used when aligning shapes in a row.
     *
     * <p>Dimensions are snapped to the current grid before adjusting position.</p>
     *
     * @param shape  the shape to reposition
     * @param center a point providing the target y coordinate in its {@link Point2D#y} field
     */
    private static void alignShapeBottom(Shape shape, Point2D center) {
        // Size is rounded first, so the alignment offset is taken from the resized center.
        roundShapeSize(shape);

        Point2D c = shape.getCenter();

        float dy = center.y - c.y;
        shape.move(0, dy);
    }

    /**
     * Rounds a shape's width and height up to the next grid multiple.
     *
     * <p>Remainders of up to 0.1 are ignored, so a dimension that is already (almost) on the
     * grid stays as it is.</p>
     *
     * @param shape the shape whose dimensions should be rounded
     */
    private static void roundShapeSize(Shape shape) {
        float width = shape.getWidth();
        float height = shape.getHeight();

        float grid = ArrowGridLine.snapGridSize;
        // Float remainder, e.g. width 47 on grid 10 gives 7, so width becomes 50.
        float remainderW = width % grid;
        // Remainders up to 0.1 count as already on the grid, which absorbs float noise such as
        // 50.00001.
        if (remainderW > 0.1) {
            width = grid - remainderW + width;
        }

        float remainderH = height % grid;
        if (remainderH > 0.1) {
            height = grid - remainderH + height;
        }

        // Resize takes factors, so the new size is divided by the current one; a zero dimension
        // would divide by zero.
        shape.resize(width/shape.getWidth(), height/shape.getHeight());
    }

    /**
     * Moves a set of shapes by {@code (offsetX, offsetY)} and keeps shape-to-shape connectors
     * consistent.
     *
     * <p>The points of every connector attached to a {@link SmartShape} in {@code shapes} are
     * copied before anything moves. Connectors in {@code shapes} are not moved themselves; every
     * other shape is moved. Afterwards each captured connector whose start and end nodes were
     * both moved is translated from its copied points via {@link ElbowConnector#translatePoints}.</p>
     *
     * <p>When {@code updateConnector} is {@code true}, the paths of the connectors attached to
     * each moved smart shape are rebuilt right after it moves.</p>
     *
     * @param shapes          the shapes to move
     * @param offsetX         horizontal displacement
     * @param offsetY         vertical displacement
     * @param updateConnector true to rebuild affected connector paths after moving
     */
    public static void moveSelection(Collection<Shape> shapes, float offsetX, float offsetY, boolean updateConnector) {
        // Connector points are copied before anything moves, because moving shapes may rebuild
        // connector paths.
        Map<ElbowConnector, ArrayList<Point2D>> map = new HashMap<>();
        Set<Shape> movedShapes = new HashSet<>();

        for (Shape sh : shapes) {
            if (!(sh instanceof SmartShape)) continue;
            SmartShape cs = (SmartShape) sh;

            for (ElbowConnector c : cs.getListeners()) {
                // A connector shared by two shapes is recorded once, since the map key is the
                // connector.
                map.put(c, copyPoints(c.getPoints()));
            }
        }

        for (Shape sh : shapes) {
            // Connectors in the collection are skipped here; they follow their nodes below.
            if (sh instanceof ElbowConnector) continue;
            sh.move(offsetX, offsetY);

            if (sh instanceof SmartShape && updateConnector) {
                SmartShape cs = (SmartShape) sh;

                for (ElbowConnector c : cs.getListeners()) {
                    c.buildPath();
                }
            }
            // Only non-connector shapes are recorded, so the check below sees only moved nodes.
            movedShapes.add(sh);
        }

        for (ElbowConnector c : map.keySet()) {
            // Only connectors with both ends moved are translated whole; others keep the rebuilt
            // path.
            if (movedShapes.contains(c.getStartNode()) && movedShapes.contains(c.getEndNode())) {
                ArrayList<Point2D> points = map.get(c);
                // Translation starts from the pre-move copies, so any path rebuilt above is
                // replaced.
                c.translatePoints(points, offsetX, offsetY);
            }
        }
    }

    /**
     * Creates a deep copy of a point list.
     *
     * <p>A plain {@code List.copyOf()} would copy references to the same Point2D objects,
     * so modifying one would also modify the other. This method creates entirely new
     * Point2D instances so the copy is fully independent.</p>
     *
     * @param original the points to copy
     * @return a new ArrayList with independent copies of every point
     */
    public static ArrayList<Point2D> copyPoints(ArrayList<Point2D> original) {
        ArrayList<Point2D> newPointLists = new ArrayList<>();

        for (Point2D p: original) {
            newPointLists.add(new Point2D(p.getX(), p.getY()));
        }

        return newPointLists;
    }

    /**
     * Aligns a list of shapes in a column or a row and straightens the connectors between
     * adjacent shapes to match.
     *
     * <p>The selection is wrapped in a {@link SelectionSet} and recorded on {@code undoManager}
     * before any shape is changed. The shapes are then sorted, and each one is moved so its
     * center lines up with the grid-snapped reference point of the first shape.</p>
     *
     * <p>After repositioning the shapes, {@link #alignPair} is called for each consecutive
     * pair to straighten connectors that bridge them.</p>
     *
     * @param shapes       all shapes to align
     * @param lineType     {@code Vertical} sorts the shapes by y and gives them all the same center x;
     *                     {@code Horizontal} sorts them by x and gives them all the same center y
     * @param undoManager  the undo/redo manager to record the previous state on
     */
    public static void distributeShapes(List<Shape> shapes, LineOrientation lineType, UndoRedoManager undoManager) {
        if (lineType == LineOrientation.Vertical) {
            SelectionSet ss = new SelectionSet(shapes);
            ss.buildLabels();

            // The state is recorded before the empty check, so even an empty alignment adds an
            // undo entry.
            undoManager.recordGroupChange(ss);

            if (ss.getShapes().size() <= 0) return;

            ArrayList<Shape> shs = new ArrayList<>(ss.getShapes());
            // The first shape after sorting supplies the reference, so the topmost shape sets the
            // column.
            Collections.sort(shs, new YOrderComparator());

            // The reference is computed once, before any shape is resized.
            Point2D np = topLeftPoint(shs.get(0));
            for (Shape sh : shs) {
                alignShapeLeft(sh, np);
            }

            int size =  shs.size();
            if (size > 1) {
                // i is advanced inside the body, so each pass pairs shape i with shape i+1.
                for (int i = 0; i < size -1;) {
                    Shape sh1 = shs.get(i++);
                    Shape sh2 = shs.get(i);
                    alignPair(sh1, sh2, lineType);
                }
            }

        }
        else if (lineType == LineOrientation.Horizontal) {
            SelectionSet ss = new SelectionSet(shapes);
            ss.buildLabels();

            undoManager.recordGroupChange(ss);

            if (ss.getShapes().size() <= 0) return;

            ArrayList<Shape> shs = new ArrayList<>(ss.getShapes());
            // The leftmost shape supplies the reference y for the row.
            Collections.sort(shs, new XOrderComparator());

            Point2D np = topLeftPoint(shs.get(0));
            for (Shape sh : shs) {
                alignShapeBottom(sh, np);
            }

            int size =  shs.size();
            if (size > 1) {
                for (int i = 0; i < size -1;) {
                    Shape sh1 = shs.get(i++);
                    Shape sh2 = shs.get(i);
                    alignPair(sh1, sh2, lineType);

                }
            }

        }
    }

    /**
     * Straightens the two-point connectors between two adjacent aligned shapes by making both
     * endpoints of each share the same x or y coordinate, depending on the alignment axis.
     *
     * <p>Nothing happens if either shape is a {@link CompositeShape} or not a {@link SmartShape}.
     * With a single such connector, its endpoints take the start node's center coordinate.
     * With several, each connector's endpoints take the coordinate of its first point when the
     * start node is narrower (or lower) than the end node, otherwise of its second point.</p>
     *
     * @param shape1   the first shape in the pair
     * @param shape2   the second shape in the pair
     * @param lineType {@code Vertical} makes the connectors vertical (same x);
     *                 {@code Horizontal} makes them horizontal (same y)
     */
    private static void alignPair(Shape shape1, Shape shape2, LineOrientation lineType) {

        // Composite shapes are left alone, so their connectors stay as they are.
        if (shape1 instanceof CompositeShape || shape2 instanceof CompositeShape) {
            return;
        }

        if (shape1 instanceof SmartShape && shape2 instanceof SmartShape) {
            SmartShape s1 = (SmartShape) shape1;
            SmartShape s2 = (SmartShape) shape2;

            ArrayList<ElbowConnector> cs = new ArrayList<>();
            // A null listener list means the first shape has no connectors to straighten.
            if (s1.getListeners() !=null) {
                for (ElbowConnector c : s1.getListeners()) {
                    // Connectors are found from the first shape's listeners in either direction.
                    if (c.getStartNode().equals(s2) || c.getEndNode().equals(s2)) {
                        // only align simple line
                        if (c.getPoints().size() != 2) continue;

                        cs.add(c);
                    }
                }
            }

            // An empty list means there is nothing to straighten.
            if (cs.size() <= 0) return;

            // A single connector runs through the start node's center line.
            if (cs.size() == 1) {
                ElbowConnector c = cs.get(0);
                if (lineType == LineOrientation.Vertical) {
                    alignConnectorsLeft(c, c.getStartNode().getCenter().x);
                }
                else {
                    alignConnectorsTop(c, c.getStartNode().getCenter().y);
                }
            }
            else {
                for (ElbowConnector c : cs) {
                    if (lineType == LineOrientation.Vertical) {

                        // With parallel connectors each keeps its own offset, taken from the point
                        // chosen by the narrower node.
                        float x = c.getStartNode().getWidth() < c.getEndNode().getWidth()
                                ? c.getPoints().get(0).x : c.getPoints().get(1).x;

                        alignConnectorsLeft(c, x);
                    }
                    else {

                        float y = c.getStartNode().getHeight() < c.getEndNode().getHeight()
                                ? c.getPoints().get(0).y : c.getPoints().get(1).y;

                        alignConnectorsTop(c, y);
                    }
                }

            }
        }

    }

    /**
     * Forces both endpoints of a two-point connector to the same horizontal coordinate,
     * turning the line into a vertical one.
     *
     * @param line the elbow connector whose endpoints are adjusted (must have exactly 2 points)
     * @param x    the target horizontal coordinate for both endpoints
     */
    private static void alignConnectorsLeft(ElbowConnector line, float x) {
        // Only the first two points are read, so callers pass two-point connectors.
        Point2D p1 = line.getPoints().get(0);
        Point2D p2 = line.getPoints().get(1);

        float dx1 = x - p1.x;
        float dx2 = x - p2.x;

        line.movePointBy(p1, dx1, 0);
        line.movePointBy(p2, dx2, 0);
    }

    /**
     * Returns the reference point used for aligning shapes: a copy of the shape's center,
     * snapped to the grid for that shape.
     *
     * @param sh the shape whose reference point to compute
     * @return a new Point2D holding the snapped position
     */
    private static Point2D topLeftPoint(Shape sh) {
        // The copy keeps the snap from changing the shape's own center.
        Point2D center = Point2D.copyOf(sh.getCenter());
        ArrowGridLine.snapCenteredTo(center, sh);
        return center;
    }

    /**
     * Repositions a shape so its center's horizontal (x) value equals {@code center.x},
     * without changing its vertical position. Used when aligning shapes in a column.
     *
     * <p>Dimensions are snapped to the current grid before adjusting position.</p>
     *
     * @param shape  the shape to reposition
     * @param center a point whose {@link Point2D#x} field holds the target x value
     */
    private static void alignShapeLeft(Shape shape, Point2D center) {
        // Size is rounded before measuring the center, so the offset uses the new size.
        roundShapeSize(shape);

        Point2D c = shape.getCenter();

        float dx = center.x - c.x;
        shape.move(dx, 0);
    }
}
