package app.shapes;

/**
 * Enumeration of possible states for a selected element in the application.
 */
public enum SelectionState {
    /**
     * NONE is the state before any choice is made.
     */
    NONE,
    SELECTED,
    COLOR,
    DELETED,
    ARROW
}
