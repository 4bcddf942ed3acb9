/*
 * Reversible step for a polygon's lock flag. Undo and redo both invert the current flag rather
 * than set a stored value, so they stay correct only if the flag is not changed elsewhere between
 * calls.
 */
package app.canvas.undo;

import app.connector.PolygonShape;

class ToggleEdit implements ReversibleStep {

	final PolygonShape toggleable;
	final DiagramEditor history;

	@Override
	public void undo(ActionContext ctx) {
		// swap active flag on undo
		if(toggleable.isLocked())
			toggleable.setLocked(false);
		else
			toggleable.setLocked(true);
	}

	@Override
	public void redo(ActionContext ctx) {
		// swap active flag on redo
		if(toggleable.isLocked())
			toggleable.setLocked(false);
		else
			toggleable.setLocked(true);
	}
	ToggleEdit(DiagramEditor enclosingInstance, PolygonShape toggleable) {
		super();
		this.history = enclosingInstance;
		this.toggleable = toggleable;
	}

}
