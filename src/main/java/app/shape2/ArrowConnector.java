package app.shape2;

import app.connector.Arrowhead;
import app.connector.ConnectorStyle;
import app.connector.EndSide;
import app.shapes.Intersection;


import java.util.ArrayList;

/**
 * Implemented by any shape that is a potential connector.
 *
 */
public interface ArrowConnector extends Shape {
    /**
     * Set the arrow head type on the specified side of the connector.
     */
    void setArrowType(EndSide side, Arrowhead arrowType);

    /**
     * Tests whether the given intersection lies on this connector's path.
     */
    boolean containsPoint(Intersection intersection);

    /**
     * Tests the connector end against a target shape within endTolerance and may attach the end.
     */
    boolean hitTestArrow(app.shapes.Shape connector, float endTolerance, ConnectorStyle style);


    /**
     * Fills an empty point list with copies, or otherwise overwrites existing points in place.
     */
    void setPoints2(ArrayList<Point2D> list);

    ArrayList<Point2D> getPoints();

    void updateArrowHeads();

    Arrowhead getStartArrowType();

    Shape getEndArrow();

    Shape getStartArrow();

    Arrowhead getEndArrowType();

    /** The shape the start end is attached to, or null. */
    Shape getStartNode();

    /** The shape the end is attached to, or null. */
    Shape getEndNode();
}
