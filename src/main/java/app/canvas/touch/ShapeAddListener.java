/*
 * On commit, replaces the selected PolygonShape with a CompositeShape built from its points and
 * owner.angle, carrying the label over as the name. The new shape is swapped into the model first
 * and then selected, so the selection refers to the model's shape. The document's pending state is
 * cleared last.
 */
package app.canvas.touch;

import app.connector.CompositeShape;
import app.connector.PolygonShape;
import app.diagram.interaction.Interactive;

import java.util.EventObject;

class ShapeAddListener implements Interactive.CommitListener {

	final SelectionManager owner;

	ShapeAddListener(SelectionManager owner) {
		this.owner = owner;
	}

	@Override
	public void onCommit(EventObject event) {

		// The selected shape must be a PolygonShape, or the cast throws.
		CompositeShape composite = new CompositeShape(
				((PolygonShape) owner.selectedShape).getPoints(), owner.angle);
		composite.setName(owner.selectedShape.getLabel());
		owner.model.replaceShape(owner.selectedShape, composite);
		owner.selectShape(composite, composite.getCenter(), true);
		owner.document.clearPending();

	}
}
