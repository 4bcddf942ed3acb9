/*
 * Empty context type handed to each action's undo and redo; UndoStep passes null in its place.
 */
package app.canvas.undo;

public class ActionContext {
}
