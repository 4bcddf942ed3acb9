/*
 * Produces moved copies of shapes. translateShape asks the shape for copy() and shifts the copy,
 * translateAll does this over a list and then rebuilds elbow connectors whose two ends were both
 * copied, and translateRelative moves a shape so its center lands on a given point.
 */
package app.shape2;

import app.connector.ConnectorBuilder;
import app.connector.ElbowConnector;
import app.connector.SmartShape;

import java.util.ArrayList;
import java.util.Hashtable;

public class ShapeTransforms {
    public static Shape translateShape(Shape shape, float dx, float dy) {
        // Elbow connectors yield null here; translateAll rebuilds them against the copied end
        // shapes instead.
        if (shape instanceof ElbowConnector) {
            return null;
        }
        if (shape instanceof PolylineShape2) {
            Shape copy = ((PolylineShape2) shape).copy();
            copy.move(dx, dy);
            return copy;
        } else if (shape instanceof EllipseShape) {
            Shape copy = ((EllipseShape) shape).copy();
            copy.move(dx, dy);
            return copy;
        } else if (shape instanceof ArrowShape) {
            ArrowShape arrowShape = (ArrowShape) shape.copy();
            arrowShape.moveBy(dx, dy);
            return arrowShape;
        } else {
            Shape copy = shape.copy();
            copy.move(dx, dy);
            return copy;
        }
    }

    // copies the shapes, then reconnects connectors whose both ends were copied too
    public static ArrayList<Shape> translateAll(ArrayList<Shape> arrayList, float dx, float dy) {
        ArrayList<Shape> translated = new ArrayList<>();
        // Maps each original's hashCode to its copy, only for copies that are SmartShape. Equal
        // hash codes share one key, so the later entry replaces the earlier.
        Hashtable hashtable = new Hashtable();
        for (Shape next : arrayList) {
            Shape translateShape = translateShape(next, dx, dy);
            if (translateShape != null) {
                translated.add(translateShape);
            }
            if (translateShape instanceof SmartShape) {
                hashtable.put(Integer.valueOf(next.hashCode()), (SmartShape) translateShape);
            }
        }
        for (Shape next : arrayList) {
            if (next instanceof ElbowConnector) {
                ElbowConnector elbowConnector = (ElbowConnector) next;
                int startHash = elbowConnector.getStartNode().hashCode();
                int endHash = elbowConnector.getEndNode().hashCode();
                // A connector is rebuilt only when both end nodes were copied as SmartShapes;
                // otherwise it is absent from the result, as the first loop dropped it.
                if (hashtable.containsKey(Integer.valueOf(startHash)) && hashtable.containsKey(Integer.valueOf(endHash))) {
                    ArrayList<Point2D> movedPoints = new ArrayList<>();
                    for (Point2D point : elbowConnector.getPoints()) {
                        movedPoints.add(new Point2D(point.getX() + dx, point.getY() + dy));
                    }
                    // The connector's own points are shifted by the same offset, its closed flag
                    // and style are kept, and the new connector then runs copyFrom on the
                    // original.
                    ElbowConnector connectPoints = ConnectorBuilder.connectPoints((SmartShape) hashtable.get(Integer.valueOf(startHash)), (Shape) hashtable.get(Integer.valueOf(endHash)), movedPoints, elbowConnector.isClosed(), elbowConnector.style);
                    connectPoints.copyFrom(elbowConnector);
                    translated.add(connectPoints);
                }
            }
        }
        return translated;
    }

    public static Shape translateRelative(Shape shape, float x, float y) {
        if (shape instanceof BaseShape) {
            BaseShape basicShape = (BaseShape) shape;
            // The offset is target minus current center: center (10, 20) and target (50, 50) move
            // the copy by (40, 30). Shapes that are not BaseShape return null.
            return translateShape(shape, x - basicShape.getCenter().getX(), y - basicShape.getCenter().getY());
        }
        return null;
    }
}
