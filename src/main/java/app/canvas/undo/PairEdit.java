/*
 * Reversible step over two Undoable records of the same owner. Each direction captures the live
 * contents into one record and restores from the other, so they swap roles. The editor passes an
 * empty copy first and the live object second.
 */
package app.canvas.undo;

class PairEdit implements ReversibleStep {

	final DiagramEditor history;
	final Undoable first;
	final Undoable second;

	@Override
	public void undo(ActionContext ctx) {
		first.capture();
		second.restore();
	}

	@Override
	public void redo(ActionContext ctx) {
		second.capture();
		first.restore();
	}
	PairEdit(DiagramEditor enclosingInstance, Undoable first, Undoable second) {
		super();
		this.history = enclosingInstance;
		this.first = first;
		this.second = second;
	}

}
