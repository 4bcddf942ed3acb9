/*
 * Holds the optional listeners for one figure and fires them: each fire method makes a new
 * EventObject with this interaction as its source and calls the matching listener if one is set,
 * otherwise it does nothing. fireClick, fireDoubleClick and commit return whether a listener was
 * there to receive the event.
 */
package app.diagram.interaction;

import app.shape2.BoxShape2;
import app.shape2.Shape;

import java.util.EventObject;

public class DefaultInteraction implements Interactive {
    private boolean armed = false;
    private boolean enabled = true, selected = false;

    protected Shape figure;
    protected int clickCount = 1;
    protected Interactive.DoubleClickListener doubleClickListener;
    protected Interactive.ClickListener clickListener;
    /**
     * One press listener receives both the press and the release events.
     */
    protected Interactive.PressListener stateListener;
    protected Interactive.DragListener dragListener;
    protected Interactive.CommitListener commitListener;
    private BoxShape2 handle = new BoxShape2();

    public void setClickCount(int i) {
        clickCount = i;
    }

    /**
     * armed is set only when a commit listener exists and has been notified; with no listener this
     * returns false and leaves armed as it was.
     */
    public boolean commit() {
        if (commitListener != null) {
            commitListener.onCommit(new EventObject(this));
            armed = true;
            return true;
        }
        return false;
    }

    public int getClickCount() {
        return clickCount;
    }

    public boolean hasDoubleClickListener() {
        return doubleClickListener != null;
    }

    public boolean hasClickListener() {
        return clickListener != null;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public Shape getFigure() {
        return figure;
    }

    public boolean fireDoubleClick() {
        if (doubleClickListener != null) {
            doubleClickListener.onDoubleClick(new EventObject(this));
            return true;
        }
        return false;
    }

    public boolean fireClick() {
        if (clickListener != null) {
            clickListener.onClick(new EventObject(this));
            return true;
        }
        return false;
    }

    public void firePressed() {
        if (stateListener != null)
            stateListener.onPress(new EventObject(this));
    }

    public void fireReleased() {
        if (stateListener != null)
            stateListener.onRelease(new EventObject(this));
    }

    public void setCommitListener(Interactive.CommitListener commitListener) {
        this.commitListener = commitListener;
    }

    /**
     * The coordinates are passed unchanged to the drag listener for start, move and end alike.
     */
    public void fireDragStart(float x, float y) {
        if (dragListener != null)
            dragListener.onDragStart(new EventObject(this), x, y);
    }

    public void fireDragMove(float x, float y) {
        if (dragListener != null)
            dragListener.onDragMove(new EventObject(this), x, y);
    }

    public void fireDragEnd(float x, float y) {
        if (dragListener != null)
            dragListener.onDragEnd(new EventObject(this), x, y);
    }

    /**
     * Setting a listener replaces any earlier one, and null turns that event off, since each fire
     * method checks for null.
     */
    public void setDoubleClickListener(Interactive.DoubleClickListener doubleClickListener) {
        this.doubleClickListener = doubleClickListener;
    }

    public void setDragListener(Interactive.DragListener dragListener) {
        this.dragListener = dragListener;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setClickListener(Interactive.ClickListener listener) {
        this.clickListener = listener;
    }
}
