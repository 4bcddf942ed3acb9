package app.canvas.undo;

import app.connector.ElbowConnector;
import app.connector.SmartShape;
import app.shape2.Shape;

import java.util.ArrayList;

/**
 * Snapshots a shape's rotation angle and all of its attached connectors so that a
 * rotation operation can be undone and redone, keeping connector endpoints aligned
 * with the shape orientation.
 *
 * <p>{@link SmartShape} objects carry attached connectors whose anchor points change
 * when the shape rotates; those connector states are captured too so they can be
 * repositioned after a restore.
 *
 * <p><b>How it works:</b> {@link #capture()} stores the value of {@code shape.getRotation()},
 * the rotation angle, and wraps each connector attached to a
 * {@link SmartShape} in a {@link ShapeSnapshot}. {@link #restore()} writes the saved
 * angle back via {@code shape.setRotation()} and applies every connector snapshot.
 */
public class RotationAction implements Undoable {

    /** The shape whose rotation angle is tracked. */
    public Shape shape;
    /** Saved copies of every {@link ElbowConnector} attached to this shape. */
    public ArrayList<ShapeSnapshot> connectorStates = new ArrayList<>();
    /** The rotation angle captured by {@link #capture()} and written back by {@link #restore()}. */
    public float savedRotation;

    /**
     * Constructs an action bound to the given shape.
     *
     * @param shape the shape whose rotation angle should be tracked
     */
    public RotationAction(Shape shape) {
        this.shape = shape;
    }


    /**
     * Saves the shape's current rotation angle and, for each connector attached
     * to a {@link SmartShape}, creates a connector snapshot.
     */
    @Override
    public void capture() {

        if (shape instanceof SmartShape) {
            SmartShape smart = (SmartShape) shape;
            // Connectors are snapshotted before the angle is read.
            for (ElbowConnector connector : smart.getListeners()) {
                ShapeSnapshot cs = new ShapeSnapshot(connector);
                cs.capture();

                connectorStates.add(cs);
            }
        }

        savedRotation = shape.getRotation();
    }

    /**
     * Writes the saved rotation angle back to the shape and re-applies all
     * captured connector snapshots.
     */
    @Override
    public void restore() {
        this.shape.setRotation(savedRotation);
        // Connector states are applied after the angle, so they end up in their captured
        // positions.
        for (ShapeSnapshot cs : connectorStates) {
            cs.apply();
        }
    }

    @Override
    public Undoable copy() {
        // The copy starts with no angle or snapshots; capture fills them.
        return new RotationAction(this.shape);
    }
}
