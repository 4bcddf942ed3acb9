/*
 * Contract for a snapshot PairEdit can swap: capture stores live contents, restore writes them
 * back, copy makes another record of the same owner.
 */
package app.canvas.undo;

public abstract interface Undoable {
	public void capture();
	public void restore();
	public Undoable copy();
}
