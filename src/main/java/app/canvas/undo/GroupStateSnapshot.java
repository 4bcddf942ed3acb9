/*
 * Undoable record of a swimlane figure's contents. capture fills the stored lists with copies of
 * every lane and divider, and restore hands those lists to the figure's setContents. copy returns
 * a new, empty snapshot of the same figure, which holds nothing until capture runs.
 */
package app.canvas.undo;

import app.boundary.SwimlaneFigure;
import app.shape2.BoxShape2;
import app.shape2.LabeledLine;

import java.util.ArrayList;

public class GroupStateSnapshot implements Undoable
{
   private SwimlaneFigure owner;
   private ArrayList<BoxShape2> nodes;
   private ArrayList<LabeledLine> edges;
   
   public void capture() {
      // Clearing first means repeated captures keep only the latest contents.
      nodes.clear();
      edges.clear();
      
      for (final BoxShape2 lane : this.owner.getLanes()) {
         this.nodes.add((BoxShape2)lane.copy());
      }
      for (final LabeledLine divider : this.owner.getDividers()) {
         this.edges.add((LabeledLine)divider.copy());
      }
   }
   
   public void restore() {
      this.owner.setContents(this.nodes, this.edges);
   }
   
   public Undoable copy() {
      return new GroupStateSnapshot(this.owner);
   }
   
   public GroupStateSnapshot(final SwimlaneFigure owner) {
      this.nodes = new ArrayList<BoxShape2>();
      this.edges = new ArrayList<LabeledLine>();
      this.owner = owner;
   }
}
