package app.canvas.undo;

import app.connector.ElbowConnector;
import app.connector.CompositeShape;
import app.connector.SmartShape;
import app.shape2.Shape;

import java.util.ArrayList;

/**
 * Stateless utility for transferring the geometry and connections of one shape to another.
 *
 * <p>Two scenarios are supported:
 * <ul>
 *   <li><b>Smart → smart</b> ({@link SmartShape}): resizes the target to match the source,
 *       repositions it at the source's exact center, and transfers all attached connectors
 *       from the source to the target so no connections are lost.
 *   <li><b>Connector → connector</b> ({@link ElbowConnector}): accepted without any change.
 * </ul>
 *
 * <p>Returns {@code false} when the source is a {@link CompositeShape}.
 */
public class ShapeStyleCopier {

    /**
     * Attempts to copy the visual style from {@code from} to {@code to}.
     *
     * @param from the shape being sampled (the style source)
     * @param to   the shape to update (the style target)
     * @return {@code true} if the copy was performed or is supported; {@code false} otherwise
     */
    public static boolean copyStyle(Shape from, Shape to) {

        // Composite sources return false before any type check.
        if (from instanceof CompositeShape) {
            return false;
        }

        if (from instanceof SmartShape && to instanceof SmartShape) {
            SmartShape smFrom = (SmartShape) from;
            SmartShape smTo = (SmartShape) to;


            // The factors are ratios; a target with zero width or height divides by zero.
            float scaleX = from.getWidth()/to.getWidth();
            float scaleY = from.getHeight()/to.getHeight();
            smTo.resize(scaleX, scaleY);

            // The center is read after the resize, so the move lands on the source's center.
            float dx = from.getCenter().x - to.getCenter().x;
            float dy = from.getCenter().y - to.getCenter().y;

            smTo.move(dx, dy);

            ArrayList<ElbowConnector> cs = smFrom.getListeners();
            if (cs !=null && cs.size() > 0) {
                for (ElbowConnector c : cs) {
                    // A connector with both ends on the source gets both ends moved to the target.
                    if (c.getStartNode().equals(smFrom)) {
                        c.setStartNode(smTo);
                    }

                    if (c.getEndNode().equals(smFrom)) {
                        c.setEndNode(smTo);
                    }
                    // The route is refreshed after both ends are rewired.
                    c.refresh();
                }

                // The target receives the source's listener list.
                smTo.setListeners(cs);
            }


            return true;
        }

        if (from instanceof ElbowConnector && to instanceof ElbowConnector) {
            return true;
        }

        return false;
    }
}
