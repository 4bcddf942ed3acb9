/*
 * Reversible step for a shape resize that reports redraws to the owner's recorder when one is set.
 * undo resizes by scaleX and scaleY and stores their reciprocals as prevScaleX and prevScaleY.
 * redo rebuilds scaleX and scaleY from those and resizes by the prev pair. Before each resize it
 * snapshots the elbows attached to a smart shape. It then applies the snapshots the opposite
 * direction took.
 */
package app.canvas.undo;

import app.connector.ElbowConnector;
import app.connector.SmartShape;
import app.shape2.Shape;

import java.util.ArrayList;

class ResizeEdit implements ReversibleStep {

	final UndoManager owner;
	final ArrayList members;
	final float originalWidth;
	final float originalHeight;
	final Shape shape;
	private ArrayList<ShapeSnapshot> snapshots;
	private ArrayList<ShapeSnapshot> redoSnapshots;
	private float scaleX;
	private float scaleY;
	private float prevScaleX;
	private float prevScaleY;

	@Override
	public void undo(ActionContext ctx) {
		// With originalWidth 2, scaleX starts at 0.5: undo sets prevScaleX to 2 and resizes x by
		// 0.5, then redo resets scaleX to 0.5 and resizes x by 2, so the pair cancel.
		prevScaleX = 1/scaleX;
		prevScaleY = 1/scaleY;
		this.snapshots.clear();
		// Only smart shapes have attached elbows to record; the snapshots taken here are applied
		// by the next redo.
		if(shape instanceof SmartShape){
			for(ElbowConnector elbow: ((SmartShape)shape).getListeners()){
				ShapeSnapshot snapshot = new ShapeSnapshot(elbow);
				snapshot.capture();
				this.snapshots.add(snapshot);
			}
		}
		shape.resize(scaleX, scaleY);
		// Applied after the resize so the connector points from the other state replace whatever
		// the resize left.
		for(ShapeSnapshot snapshot: redoSnapshots){
			snapshot.apply();
		}
		if(owner.recorder !=null)
			owner.recorder.redrawSnapshots(shape, originalWidth, originalHeight, members);
	}

	@Override
	public void redo(ActionContext ctx) {
		scaleX = 1/prevScaleX;
		scaleY = 1/prevScaleY;
		this.redoSnapshots.clear();
		if(shape instanceof SmartShape){
			for(ElbowConnector elbow: ((SmartShape)shape).getListeners()){
				ShapeSnapshot snapshot = new ShapeSnapshot(elbow);
				snapshot.capture();
				this.redoSnapshots.add(snapshot);
			}
		}
		shape.resize(prevScaleX, prevScaleY);
		for(ShapeSnapshot snapshot: snapshots){
			snapshot.apply();
		}
		if(owner.recorder !=null)
			owner.recorder.redrawSnapshots(shape, originalWidth, originalHeight, members);
	}
	ResizeEdit(UndoManager owner, ArrayList members, float originalWidth, float originalHeight, Shape shape) {
		super();
		this.owner = owner;
		this.members = members;
		this.originalWidth = originalWidth;
		this.originalHeight = originalHeight;
		this.shape = shape;
		this.snapshots = new ArrayList();
		// redoSnapshots starts as a copy of the caller's member list, so the first undo applies
		// those snapshots; each redo refills it afterwards.
		this.redoSnapshots = new ArrayList(this.members);
		this.scaleX = 1/this.originalWidth;
		this.scaleY = 1/this.originalHeight;
		this.prevScaleX = this.originalWidth;
		this.prevScaleY = this.originalHeight;
	}

}
