/*
 * Undoable record of a swimlane container's contents. capture fills the stored lists with copies
 * of every lane and edge, and restore hands those lists back through setContents.
 */
package app.canvas.undo;

import app.boundary.SwimlaneContainer;
import app.shape2.BoxShape2;
import app.shape2.LabeledLine;

import java.util.ArrayList;

public class StateSnapshot implements Undoable {

	private SwimlaneContainer owner;
	private ArrayList<BoxShape2> nodes;
	private ArrayList<LabeledLine> edges;

	public void capture() {
		this.nodes.clear();
		this.edges.clear();
		for (final BoxShape2 lane : this.owner.getLanes()) {
			this.nodes.add((BoxShape2)lane.copy());
		}
		for (final LabeledLine edge : this.owner.getEdges()) {
			this.edges.add((LabeledLine)edge.copy());
		}
	}

	public void restore() {
		this.owner.setContents(this.nodes, this.edges);
	}

	/**
	 * Returns an empty snapshot of the same container; it holds nothing until capture is called.
	 */
	public Undoable copy() {
		return new StateSnapshot(this.owner);
	}

	public StateSnapshot(final SwimlaneContainer owner) {
		this.nodes = new ArrayList<BoxShape2>();
		this.edges = new ArrayList<LabeledLine>();
		this.owner = owner;
	}
}
