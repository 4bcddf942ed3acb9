package app.canvas.touch;

import app.connector.CompositeShape;
import app.connector.PolygonShape;

import java.util.EventObject;

/**
 * Handles the commit of a newly drawn shape: the polygon is replaced on
 * the canvas by a {@link CompositeShape} built from its points that
 * carries the shape's label, which is then selected.
 */
class NodeCreateHandler implements app.diagram.interaction.Interactive.CommitListener {
   final SelectionManager2 editor;

   NodeCreateHandler(SelectionManager2 editor) {
      this.editor = editor;
   }

   @Override
   public void onCommit(EventObject event) {
      //A shape was committed onto the canvas
      CompositeShape shape2 = new CompositeShape(((PolygonShape)this.editor.selected).getPoints(), this.editor.rotation);
      // The label moves to the composite before the swap, so it stays with the replacing shape.
      shape2.setName(this.editor.selected.getLabel());
      this.editor.canvas.replaceShape(this.editor.selected, shape2);
      this.editor.select(shape2, shape2.getCenter(), true);
      // Called after the selection changes to the new shape.
      this.editor.document.clearPending();
   }
}
