/*
 * Reversible step for swapping one shape for another in the document; the editor passes the
 * replacement as first and the original as second. undo copies style from the replacement onto the
 * original, removes the replacement, detaching it if it is an elbow connector, and adds the
 * original back. redo does the reverse.
 */
package app.canvas.undo;

import app.connector.ElbowConnector;
import app.shape2.Shape;

class ReplaceEdit implements ReversibleStep {

	final DiagramEditor history;
	final Shape first;
	final Shape second;

	@Override
	public void undo(ActionContext ctx) {
		ShapeStyleCopier.copyStyle(first, second);
		history.document.removeItem(first);
		if(first instanceof ElbowConnector)
			((ElbowConnector)first).detachListeners();
		history.document.addItem(second);
	}

	@Override
	public void redo(ActionContext ctx) {
		ShapeStyleCopier.copyStyle(second, first);
		history.document.addItem(first);
		history.document.removeItem(second);
		if(second instanceof ElbowConnector)
			((ElbowConnector)second).detachListeners();
	}
	ReplaceEdit(DiagramEditor enclosingInstance, Shape first, Shape second) {
		super();
		this.history = enclosingInstance;
		this.first = first;
		this.second = second;
	}

}
