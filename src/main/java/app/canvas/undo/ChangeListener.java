package app.canvas.undo;

import app.shape2.ArrowConnector;
import app.shape2.Shape;
import app.connector.CompositeShape;
import app.connector.ConnectorStyle;
import app.connector.PolygonShape;
import app.state.HeightOffset;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Change calls the editor makes so each edit can be recorded for undo.
 */
public interface ChangeListener {
    void deleteShape(Shape shape);

    void renameShape(Shape shape, String label);

    void removeShapes(Collection<Shape> selection);

    void toggleFlag(PolygonShape shape);

    void recordOffset(CompositeShape shape, HeightOffset offset);

    void changeConnectorStyle(ArrowConnector connector, ConnectorStyle style);

    void insertShape(Shape shape);

    void recordView(Undoable view);

    /**
     * Only a positive width and height scale creates an undo step; priorState holds the state from
     * before the resize.
     */
    void resizeShape(Shape shape, float widthScale, float heightScale, ArrayList<ShapeSnapshot> priorState);

    void swapShapes(Shape source, Shape target);

    void addShapes(Collection<Shape> selection);

    void addShape(Shape shape);

    void translateGroup(SelectionSet selection, float dx, float dy);

    void resetGroup(SelectionSet selection);

    void lockShape(Shape shape, boolean shouldLock);

    void toggleDash(Shape shape);
}
