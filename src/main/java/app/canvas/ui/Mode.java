/*
 * Mode with exactly two values, DRAW and EDIT.
 */
package app.canvas.ui;

public enum Mode {
    DRAW,
    EDIT
}
