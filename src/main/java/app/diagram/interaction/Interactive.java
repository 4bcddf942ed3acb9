/*
 * Declares the callback types an interaction notifies, each given an EventObject: drag start, move
 * and end with coordinates, click, double click, press and release, and commit, plus access to the
 * figure.
 */
package app.diagram.interaction;

import app.shape2.Shape;

import java.util.EventObject;

public interface Interactive {
    interface DragListener {
        void onDragStart(EventObject e, float x, float y);
        void onDragEnd(EventObject e, float x, float y);
        void onDragMove(EventObject e, float x, float y);
    }
    interface ClickListener { void onClick(EventObject e); }
    interface DoubleClickListener { void onDoubleClick(EventObject e); }
    interface PressListener { void onRelease(EventObject e); void onPress(EventObject e); }
    interface CommitListener { void onCommit(EventObject e); }

    Shape getFigure();
}
