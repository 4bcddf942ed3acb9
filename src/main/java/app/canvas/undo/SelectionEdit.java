/*
 * Reversible step that takes a selection out of and back into the owner's drawing. second starts
 * as a copy of the source. undo copies it into first, snapshots first's elbow links, and removes
 * second's shapes and elbows and the source's arrow connectors. redo copies first into second and
 * re-adds first's shapes and elbows and the source's connectors. It then reapplies styles and
 * links. Each direction reports to the recorder when one is set.
 */
package app.canvas.undo;

import app.connector.ElbowConnector;
import app.shape2.ArrowShape;
import app.shape2.Shape;

class SelectionEdit implements ReversibleStep {

	final UndoManager history;
	final SelectionSet source;
	private SelectionSet first;
	private SelectionSet second;

	@Override
	public void undo(ActionContext ctx) {
		first.clear();
		first.merge(second);
		// Snapshots are taken before the elbows are detached, so applyStyle in redo can reattach
		// them to the nodes and index recorded here.
		first.buildSnapshots();
		for(Shape shape: second.getShapes()){
			history.drawing.removeItem(shape);
		}
		for(ElbowConnector elbow: second.getShapeMap().values()){
			history.drawing.removeItem(elbow);
			elbow.detachListeners();
		}
		for(ArrowShape arrow: source.getConnectors()){
			history.drawing.removeItem(arrow);
		}
		if(history.recorder !=null)
			history.recorder.delete(second.allShapes());
	}

	@Override
	public void redo(ActionContext ctx) {
		second.clear();
		second.merge(first);
		second.buildSnapshots();
		for(Shape shape: first.getShapes()){
			history.drawing.addItem(shape);
		}
		for(ElbowConnector elbow: first.getShapeMap().values()){
			history.drawing.addItem(elbow);
		}
		for(ArrowShape arrow: source.getConnectors()){
			history.drawing.addItem(arrow);
		}
		// If host.get() returns null, applyStyle skips textures and plain shapes but still
		// restores elbow links and marks connectors and elbows dirty.
		first.applyStyle(history.host.get());
		if(history.recorder !=null)
			history.recorder.redrawCollection(first.allShapes());
	}
	SelectionEdit(UndoManager owner, SelectionSet source) {
		super();
		this.history = owner;
		this.source = source;
		this.first = new SelectionSet();
		this.second = new SelectionSet(source);
	}
}
