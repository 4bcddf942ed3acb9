/*
 * Declares the drawing edits that are applied and recorded for undo; UndoManager implements all of
 * them through UndoRedoManager, most by pushing one undo step each.
 */
package app.canvas.undo;

import app.shape2.ArrowConnector;
import app.shape2.Shape;
import app.connector.CompositeShape;
import app.connector.ConnectorStyle;
import app.connector.PolygonShape;
import app.state.HeightOffset;

import java.util.ArrayList;
import java.util.Collection;

public interface ChangeListener {
    void removeShape(Shape shape);

    void changeText(Shape shape, String label);

    void removeShapes(Collection<Shape> selection);

    void toggleActive(PolygonShape shape);

    void recordOffset(CompositeShape shape, HeightOffset offset);

    void reshapeConnector(ArrowConnector connector, ConnectorStyle style);

    void insertShape(Shape shape);

    void recordState(Undoable view);

    /**
     * UndoManager records a step only when both scales are above zero.
     */
    void recordResize(Shape shape, float widthScale, float heightScale, ArrayList<ShapeSnapshot> priorState);

    /**
     * UndoManager swaps the shapes only if copying the style from source to target succeeds.
     */
    void replaceShape(Shape source, Shape target);

    void addShapes(Collection<Shape> selection);

    void addShape(Shape shape);

    void recordMove(SelectionSet selection, float dx, float dy);

    void recordGroupChange(SelectionSet selection);

    void toggleLineStyle(Shape shape);

    /**
     * Moves the shape to the bottom of the drawing order (toBottom) or to the top.
     */
    void reorderShape(Shape shape, boolean toBottom);
}
