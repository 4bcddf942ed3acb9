/*
 * Reversible step for a label change: undo sets the old text and redo the new one, and either
 * refreshes the shape only while it is selected.
 */
package app.canvas.undo;

import app.shape2.Shape;

class TextEdit implements ReversibleStep {

	final DiagramEditor history;
	final Shape shape;
	final String oldText;
	final String newText;

	@Override
	public void undo(ActionContext ctx) {
		shape.setName(oldText);
		if(shape.isSelected())
			shape.refresh();
	}

	@Override
	public void redo(ActionContext ctx) {
		shape.setName(newText);
		if(shape.isSelected())
			shape.refresh();
	}
	TextEdit(DiagramEditor enclosingInstance, Shape shape, String oldText, String newText) {
		super();
		this.history = enclosingInstance;
		this.shape = shape;
		this.oldText = oldText;
		this.newText = newText;
	}

}
