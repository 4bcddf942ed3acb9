/*
 * Reversible step for moving a shape within the document through moveImage. Each call's return
 * value feeds the next call in the opposite direction. The editor's result seeds angle. undo
 * passes angle and stores the result in savedAngle. redo passes savedAngle and stores the result
 * in angle.
 */
package app.canvas.undo;

import app.shape2.Shape;

class RotateEdit implements ReversibleStep {

	final DiagramEditor history;
	final Counter angleSource;
	final Shape shape;
	Counter angle;
	Counter savedAngle;

	@Override
	public void undo(ActionContext ctx) {
		savedAngle.value = history.document.moveImage(shape, angle.value);
	}

	@Override
	public void redo(ActionContext ctx) {
		angle.value = history.document.moveImage(shape, savedAngle.value);
	}
	RotateEdit(DiagramEditor enclosingInstance, Counter source, Shape shape) {
		super();
		this.history = enclosingInstance;
		this.angleSource = source;
		this.shape = shape;
		this.angle = new Counter(this.angleSource.value);
		this.savedAngle = new Counter(0);
	}

}
