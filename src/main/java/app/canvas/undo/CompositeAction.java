package app.canvas.undo;

import java.util.ArrayList;

/**
 * Groups multiple {@link Undoable} actions into a single unit so they can be
 * captured, restored, and copied as one operation.
 *
 * <p><b>How it works:</b> Calls to {@link #capture()} and {@link #restore()} are
 * forwarded to every {@link Undoable} held in {@link #actions}; {@link #copy()}
 * builds a new composite from copies of them.
 * The secondary constructor accepts an existing list and copies each entry so
 * the new composite is independent of the source.
 */
public class CompositeAction implements Undoable {

    /** The ordered list of individual actions bundled into this composite. */
    public ArrayList<Undoable> actions = new ArrayList<>();

    /**
     * Constructs an empty composite action. Actions are added afterwards by
     * appending items to {@link #actions} directly.
     */
    public CompositeAction() {
    }

    /**
     * Calls {@link Undoable#capture()} on every contained action, snapshotting
     * the current state of all bundled objects.
     */
    @Override
    public void capture() {
        // Actions are captured in list order.
        for (Undoable un : actions) {
            un.capture();
        }
    }

    /**
     * Calls {@link Undoable#restore()} on every contained action, reverting all
     * bundled objects back to their previously captured states.
     */
    @Override
    public void restore() {
        // Actions are restored in list order, so a later action overwrites an earlier one that
        // changes the same property.
        for (Undoable un : actions) {
            un.restore();
        }
    }

    /**
     * Returns a new {@link CompositeAction} whose actions are copies of the
     * current ones.
     *
     * @return a composite built from copies of this instance's actions
     */
    @Override
    public Undoable copy() {
        // Each action is copied through its own copy(), so the result depends on those
        // implementations.
        return new CompositeAction(actions);
    }

    /**
     * Constructs a composite action from an existing list of undoable actions,
     * making an independent copy of each one so the new instance does not share
     * state with the original list.
     *
     * @param actions the source list of undoable actions to copy into this composite
     */
    public CompositeAction(ArrayList<Undoable> actions) {
        // A null list throws here.
        for (Undoable un : actions) {
            this.actions.add(un.copy());
        }
    }
}
