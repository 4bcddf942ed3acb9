/*
 * Reversible step for a group change. second starts as a copy of the source, records included.
 * Each direction refills the other set from it and captures current geometry with buildLabels. It
 * then applies the stored labels and links, so the sets alternate. The first undo applies whatever
 * records the source carried when the step was built.
 */
package app.canvas.undo;

class GroupSwapEdit implements ReversibleStep {

	final DiagramEditor history;
	final SelectionSet source;
	private SelectionSet first;
	private SelectionSet second;

	@Override
	public void undo(ActionContext ctx) {
		first.clear();
		first.merge(second);
		first.buildLabels();
		second.applyLabels();
	}

	@Override
	public void redo(ActionContext ctx) {
		second.clear();
		second.merge(first);
		second.buildLabels();
		first.applyLabels();
	}
	GroupSwapEdit(DiagramEditor enclosingInstance, SelectionSet source) {
		super();
		this.history = enclosingInstance;
		this.source = source;
		this.first = new SelectionSet();
		this.second = new SelectionSet(source);
	}

}
