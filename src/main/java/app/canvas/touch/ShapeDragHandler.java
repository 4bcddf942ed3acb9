/*
 * Moves the first point of the selected connector or arrow with its drag handle, and on release
 * may reattach the connector's start to another node. onDragStart clears target and preview and
 * records the handle center and a one-shape SelectionSet. onDragMove shifts the entry at index 0
 * of getPoints and searches the document images for a target. onDragEnd rewires the start node's
 * listener, snaps to the grid and passes the net handle movement to recordMove. A release is acted
 * on only when a drag start for a connector or arrow set dragging, and the overlays live under the
 * editor keys "line" and "end".
 */
package app.canvas.touch;

import app.canvas.undo.SelectionSet;
import app.connector.CompositeShape;
import app.connector.ElbowConnector;
import app.connector.SmartShape;
import app.diagram.interaction.Interactive;
import app.mindmap.util.MindmapUtil;
import app.shape2.ArrowGridLine;
import app.shape2.ArrowShape;
import app.shape2.BaseShape;
import app.shape2.BoxShape2;
import app.shape2.LabeledLine;
import app.shape2.Point2D;
import app.shape2.PolylineShape;
import app.shape2.Shape;
import app.theme.ThemeColor;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.Iterator;

/**
 * Drag handler for the start point of the selected connector or arrow.
 *
 * While a connector's start point is dragged, a preview line follows the
 * pointer and a node under the pointer that the connector could attach to
 * is highlighted. On release the connector is attached to that node and
 * the selection is moved on the canvas.
 */
class ShapeDragHandler implements Interactive.DragListener {
   /**
    * True from a drag start on an ElbowConnector or ArrowShape until the next drag end. Every
    * acting branch of onDragEnd checks it, including the arrow branch.
    */
   private boolean dragging;
   /**
    * Handle figure center at drag start. The net delta at release is the final center minus this
    * value, e.g. x going from 40 to 25 gives deltaX -15.
    */
   private float startX;
   private float startY;
   /**
    * Node under the pointer chosen by onDragMove as the new start node; null when nothing
    * qualifies.
    */
   private Shape target;
   SelectionSet selection;
   final SelectionManager2 editor;

   /**
    * Set to null at each drag start and created only for an ElbowConnector, so the null check in
    * onDragMove never moves a line left from an earlier drag.
    */
   private LabeledLine preview;

   ShapeDragHandler(SelectionManager2 editor) {
      this.dragging = false;
      this.target = null;
      this.preview = null;
      this.startX = 0.0F;
      this.startY = 0.0F;
      this.editor = editor;
      this.selection = new SelectionSet();
   }

   @Override
   public void onDragStart(EventObject event, float x, float y) {
      // Target and preview are both cleared here so that nothing picked in an earlier drag carries
      // into this one.
      this.target = null;
      this.preview = null;
      if (this.editor.selected instanceof ElbowConnector) {
         ElbowConnector connector = (ElbowConnector)this.editor.selected;
         Interactive source = (Interactive)event.getSource();
         BaseShape shape = (BaseShape)this.editor.selected;
         this.startX = source.getFigure().getCenter().getX();
         this.startY = source.getFigure().getCenter().getY();
         this.dragging = true;
         ArrayList<Shape> list = new ArrayList<>();
         list.add(shape);
         this.selection = new SelectionSet(list);
         this.selection.buildLinks();
         Point2D pointer = new Point2D(x, y);
         // The preview's second point is the object returned by getStartPoint; index 0 is the
         // pointer that onDragMove moves.
         Point2D fixed = connector.getStartPoint();
         ArrayList<Point2D> points = new ArrayList<>();
         points.add(pointer);
         points.add(fixed);
         this.preview = new LabeledLine(points);
         this.preview.setPaint(ThemeColor.selected);
         this.editor.putShape("line", this.preview);
      }

      // An arrow gets the same start state as a connector but no preview line.
      if (this.editor.selected instanceof ArrowShape) {
         Interactive source = (Interactive)event.getSource();
         BaseShape shape = (BaseShape)this.editor.selected;
         this.startX = source.getFigure().getCenter().getX();
         this.startY = source.getFigure().getCenter().getY();
         this.dragging = true;
         ArrayList<Shape> list = new ArrayList<>();
         list.add(shape);
         this.selection = new SelectionSet(list);
         this.selection.buildLinks();
      }
   }

   @Override
   public void onDragEnd(EventObject event, float x, float y) {
      // Overlays are removed before any branch runs, so a release without a target still clears
      // the preview and the highlight.
      this.editor.clearShapes();
      if (this.editor.selected instanceof ElbowConnector) {
         ElbowConnector connector = (ElbowConnector)this.editor.selected;
         if (connector.isFixed()) {
            if (this.dragging) {
               if (this.target != null) {
                  // The connector leaves its old start node's listeners before joining the new
                  // node's, so it is registered with one start node at a time.
                  connector.getStartNode().removeListener(connector);
                  CompositeShape node = (CompositeShape)this.target;
                  node.addListener(connector);
                  connector.setStartNode(node);
                  // The start moves to the new body's center x and the release y, e.g. a body
                  // center x of 50 and a start x of 70 give deltaX -20, and a release y of 120 and
                  // a start y of 100 give deltaY 20.
                  float deltaX = node.getBody().getCenter().getX() - connector.getStartPoint().x;
                  float deltaY = y - connector.getStartPoint().y;
                  connector.movePointBy(connector.getStartPoint(), deltaX, deltaY);
                  this.target = null;
                  for (AnchoredShape handle : this.editor.handles.handles) {
                     handle.realign();
                  }
               }

               Interactive source = (Interactive)event.getSource();
               float deltaX = source.getFigure().getCenter().getX() - this.startX;
               float deltaY = source.getFigure().getCenter().getY() - this.startY;
               // Only the start's y is snapped: snapYToGrid with 1 adjusts a temporary point whose
               // x is 0, and the difference moves the first entry of getPoints vertically.
               if (ArrowGridLine.snapGridSize > 0.0F) {
                  float startPointY = connector.getStartPoint().getY();
                  Point2D snapped = new Point2D(0.0F, startPointY);
                  ArrowGridLine.snapYToGrid(snapped, 1);
                  float snappedDeltaY = snapped.y - startPointY;
                  connector.movePointBy(connector.getPoints().get(0), 0.0F, snappedDeltaY);
                  for (AnchoredShape handle : this.editor.handles.handles) {
                     handle.realign();
                  }
               }

               // updateConnections runs on the start node only when it is a CompositeShape and the
               // handle actually moved.
               if (deltaX != 0.0F || deltaY != 0.0F) {
                  if (connector.getStartNode() instanceof CompositeShape) {
                     ((CompositeShape)connector.getStartNode()).updateConnections(connector);
                  }

                  this.editor.canvas.recordMove(this.selection, deltaX, deltaY);
               }
            }

            this.dragging = false;
         } else {
            if (this.dragging) {
               // In non-fixed mode the start is not reattached to any node among the descendants
               // that MindmapUtil collects from the connector's end node. In that case target
               // stays set until the next drag start.
               if (this.target != null && !MindmapUtil.collectDescendants(connector.getEndNode()).contains(this.target)) {
                  connector.getStartNode().removeListener(connector);
                  SmartShape node = (SmartShape)this.target;
                  node.addListener(connector);
                  connector.setStartNode(node);
                  // The start goes straight to the release position, e.g. a start at (10, 10) and
                  // a release at (40, 30) give a move of (30, 20).
                  float deltaX = x - connector.getStartPoint().x;
                  float deltaY = y - connector.getStartPoint().y;
                  connector.movePointBy(connector.getStartPoint(), deltaX, deltaY);
                  this.target = null;
                  for (AnchoredShape handle : this.editor.handles.handles) {
                     handle.realign();
                  }
               }

               Interactive source = (Interactive)event.getSource();
               float deltaX = source.getFigure().getCenter().getX() - this.startX;
               float deltaY = source.getFigure().getCenter().getY() - this.startY;
               // Handles are realigned here even when no reattach happened.
               for (AnchoredShape handle : this.editor.handles.handles) {
                  handle.realign();
               }

               if (deltaX != 0.0F || deltaY != 0.0F) {
                  this.editor.canvas.recordMove(this.selection, deltaX, deltaY);
               }
            }

            this.dragging = false;
         }
      } else if (this.editor.selected instanceof ArrowShape) {
         ArrowShape arrow = (ArrowShape)this.editor.selected;
         // An arrow release does nothing unless a drag start set dragging.
         if (this.dragging) {
            Interactive source = (Interactive)event.getSource();
            float deltaX = source.getFigure().getCenter().getX() - this.startX;
            float deltaY = source.getFigure().getCenter().getY() - this.startY;
            // With a positive grid size both start coordinates are snapped and moveEndpoints
            // shifts the first point by the difference, e.g. if x 13 snaps to 10, snappedDeltaX is
            // -3.
            if (ArrowGridLine.snapGridSize > 0.0F) {
               float startPointY = arrow.getStartPoint().getY();
               float startPointX = arrow.getStartPoint().getX();
               Point2D snapped = new Point2D(startPointX, startPointY);
               ArrowGridLine.snapPointToGrid(snapped);
               float snappedDeltaX = snapped.x - startPointX;
               float snappedDeltaY = snapped.y - startPointY;
               arrow.moveEndpoints(arrow.getPoints().get(0), snappedDeltaX, snappedDeltaY);
               for (AnchoredShape handle : this.editor.handles.handles) {
                  handle.realign();
               }
            }

            if (deltaX != 0.0F || deltaY != 0.0F) {
               this.editor.canvas.recordMove(this.selection, deltaX, deltaY);
            }
         }

         this.dragging = false;
      }
   }

   /**
    * Runs on each pointer event. It moves the first point toward the pointer, measured from the
    * handle's current center, and repeats the target search so that target follows the latest
    * position.
    */
   @Override
   public void onDragMove(EventObject event, float x, float y) {
      boolean found = false;
      if (this.editor.selected instanceof ElbowConnector) {
         ElbowConnector connector = (ElbowConnector)this.editor.selected;
         if (this.preview != null) {
            // The preview's first point is moved in place; markDirty marks it for redraw.
            Point2D pointer = this.preview.getPoints().get(0);
            pointer.setX(x);
            pointer.setY(y);
            this.preview.markDirty(true);
         }

         if (connector.isFixed()) {
            if (this.dragging) {
               // Fixed mode moves the first point only vertically, by the pointer's distance from
               // the handle's current center.
               float deltaY = y - ((AnchoredShape)event.getSource()).getFigure().getCenter().getY();
               connector.movePointBy(connector.getPoints().get(0), 0.0F, deltaY);
            }

            for (AnchoredShape handle : this.editor.handles.handles) {
               handle.realign();
            }

            // Freeform connectors skip the search, so they never get a new start node.
            if (!connector.isFreeform()) {
               Point2D pointer = new Point2D(x, y);
               Shape startNode = connector.getStartNode();
               SmartShape endNode = connector.getEndNode();
               Iterator<SmartShape> iterator = this.editor.document.getImages().iterator();
               while (iterator.hasNext()) {
                  Shape candidate = iterator.next();
                  // Candidates that contain the start node's center are rejected, as are both end
                  // nodes, images that are not CompositeShape and images not under the pointer;
                  // the first match in getImages order is taken.
                  if (candidate.equals(endNode) || candidate.equals(startNode) || !(candidate instanceof CompositeShape) || !candidate.contains(pointer) || candidate.contains(startNode.getCenter())) {
                     continue;
                  }

                  if (this.target == null || this.target != candidate) {
                     this.target = candidate;
                     PolylineShape body = ((CompositeShape)candidate).getBody();
                     LabeledLine outline = new LabeledLine(body.getPoints());
                     // The outline's stroke is the body's stroke plus 4.
                     outline.setStrokeWidth(body.getStrokeWidth() + 4.0F);
                     outline.setPaint(ThemeColor.selected);
                     this.editor.putShape("end", outline);
                  }

                  found = true;
                  break;
               }

               // With no qualifying node under the pointer, target and the "end" overlay are
               // cleared so a release attaches nothing.
               if (!found) {
                  this.target = null;
                  this.editor.removeShape("end");
               }
            }
         } else {
            Interactive source = (AnchoredShape)event.getSource();
            // Non-fixed connectors follow the pointer on both axes, e.g. a handle center of (20,
            // 20) and a pointer at (26, 18) move the first point by (6, -2).
            float deltaX = x - source.getFigure().getCenter().getX();
            float deltaY = y - source.getFigure().getCenter().getY();
            connector.movePointBy(connector.getPoints().get(0), deltaX, deltaY);
            for (AnchoredShape handle : this.editor.handles.handles) {
               handle.realign();
            }

            if (!connector.isFreeform()) {
               Point2D pointer = new Point2D(x, y);
               SmartShape endNode = connector.getEndNode();
               Shape startNode = connector.getStartNode();
               Iterator<SmartShape> iterator = this.editor.document.getImages().iterator();
               while (iterator.hasNext()) {
                  Shape candidate = iterator.next();
                  // Without the CompositeShape check, any image under the pointer can become the
                  // target and is highlighted by a box with its bounds.
                  if (candidate.equals(endNode) || candidate.equals(startNode) || !candidate.contains(pointer) || candidate.contains(startNode.getCenter())) {
                     continue;
                  }

                  if (this.target == null || this.target != candidate) {
                     this.target = candidate;
                     BaseShape highlight = new BoxShape2(candidate.getCenter(), candidate.getWidth(), candidate.getHeight());
                     highlight.setStrokeWidth(6.0F);
                     highlight.setPaint(ThemeColor.selected);
                     this.editor.putShape("end", highlight);
                  }

                  found = true;
                  break;
               }

               if (!found) {
                  this.target = null;
                  this.editor.removeShape("end");
               }
            }
         }
      } else if (this.editor.selected instanceof ArrowShape) {
         ArrowShape arrow = (ArrowShape)this.editor.selected;
         // Arrow points move only during a drag, but the handles are realigned on every move
         // event.
         if (this.dragging) {
            Interactive source = (AnchoredShape)event.getSource();
            float deltaX = x - source.getFigure().getCenter().getX();
            float deltaY = y - source.getFigure().getCenter().getY();
            arrow.moveEndpoints(arrow.getPoints().get(0), deltaX, deltaY);
         }

         for (AnchoredShape handle : this.editor.handles.handles) {
            handle.realign();
         }
      }
   }
}
