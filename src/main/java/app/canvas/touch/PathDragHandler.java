/*
 * Moves the last point of the selected connector or arrow while the user drags its handle, and on
 * release may reattach the connector's end to another node. onDragStart records the handle's
 * center and wraps the selected shape in a one-element SelectionSet. onDragMove shifts the point
 * on each event and searches the document images for a target under the pointer. onDragEnd rewires
 * listeners, snaps to the grid and passes the net handle movement to recordMove. All three methods
 * share dragging, target, startX/startY, selection and preview, and the editor overlays are kept
 * under the keys "line" and "end".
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
 * Drag handler for the end point of the selected connector or arrow.
 *
 * While a connector's end point is dragged, a preview line follows the
 * pointer and a node under the pointer that the connector could attach to
 * is highlighted. On release the connector is attached to that node and
 * the selection is moved on the canvas.
 */
class PathDragHandler implements Interactive.DragListener {
   /**
    * Set by onDragStart only when the selection is an ElbowConnector or ArrowShape. The connector
    * branches of onDragMove and onDragEnd check it before moving or reattaching anything.
    */
   private boolean dragging;
   /**
    * Center of the dragged handle's figure when the drag starts. onDragEnd subtracts it from the
    * final center to get the net move, e.g. a start at (100, 50) and an end at (130, 50) give
    * deltaX 30 and deltaY 0.
    */
   private float startX;
   private float startY;
   /**
    * Node under the pointer that the end could attach to, chosen in onDragMove. It is null when no
    * node qualifies and is cleared after a successful reattach in onDragEnd.
    */
   private Shape target;
   /**
    * Holds only the selected shape, with its links built at each drag start, and is handed to
    * recordMove at release.
    */
   SelectionSet selection;
   final SelectionManager2 editor;

   /**
    * Line from the pointer to the connector's end, drawn under the key "line". onDragMove updates
    * it only while the selection is an ElbowConnector.
    */
   private LabeledLine preview;

   PathDragHandler(SelectionManager2 editor) {
      this.dragging = false;
      this.target = null;
      this.preview = null;
      this.startX = 0.0F;
      this.startY = 0.0F;
      this.editor = editor;
      this.selection = new SelectionSet();
   }

   /**
    * Clears any target left from an earlier drag, then prepares state for whichever of the two
    * shape kinds is selected. For any other selection nothing is recorded or drawn.
    */
   @Override
   public void onDragStart(EventObject event, float x, float y) {
      this.target = null;
      if (this.editor.selected instanceof ElbowConnector) {
         ElbowConnector connector = (ElbowConnector)this.editor.selected;
         Interactive source = (Interactive)event.getSource();
         BaseShape shape = (BaseShape)this.editor.selected;
         // Positions are read from the handle that fired the event rather than from x and y, so
         // the deltas at release compare one handle center with another.
         this.startX = source.getFigure().getCenter().getX();
         this.startY = source.getFigure().getCenter().getY();
         this.dragging = true;
         ArrayList<Shape> list = new ArrayList<>();
         list.add(shape);
         this.selection = new SelectionSet(list);
         this.selection.buildLinks();
         Point2D pointer = new Point2D(x, y);
         Point2D fixed = connector.getEndPoint();
         ArrayList<Point2D> points = new ArrayList<>();
         points.add(pointer);
         points.add(fixed);
         // Index 0 is the pointer, which onDragMove moves; index 1 is the point object returned by
         // getEndPoint.
         this.preview = new LabeledLine(points);
         this.preview.setPaint(ThemeColor.selected);
         this.editor.putShape("line", this.preview);
      }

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

   /**
    * All overlays are removed first, so the preview and the highlight disappear whether or not a
    * reattach happens.
    */
   @Override
   public void onDragEnd(EventObject event, float x, float y) {
      this.editor.clearShapes();
      if (this.editor.selected instanceof ElbowConnector) {
         ElbowConnector connector = (ElbowConnector)this.editor.selected;
         // A fixed connector can only get a CompositeShape target (see onDragMove). Its end is
         // placed on the node body's center x and the release y.
         if (connector.isFixed()) {
            if (this.dragging) {
               if (this.target != null) {
                  // The connector is unregistered from its old end node before being added to the
                  // new one, so it is registered with only one end node at a time.
                  connector.getEndNode().removeListener(connector);
                  CompositeShape node = (CompositeShape)this.target;
                  node.addListener(connector);
                  connector.setEndNode(node);
                  // Example: a body center x of 200 and an end x of 180 give deltaX 20; a release
                  // y of 310 and an end y of 300 give deltaY 10, so the end lands at (200, 310).
                  float deltaX = node.getBody().getCenter().getX() - connector.getEndPoint().x;
                  float deltaY = y - connector.getEndPoint().y;
                  connector.movePointBy(connector.getEndPoint(), deltaX, deltaY);
                  this.target = null;
                  for (AnchoredShape handle : this.editor.handles.handles) {
                     handle.realign();
                  }
               }

               Interactive source = (Interactive)event.getSource();
               // Net handle movement over the whole drag. It is computed before grid snapping, so
               // the snap adjustment is not part of the recorded delta.
               float deltaX = source.getFigure().getCenter().getX() - this.startX;
               float deltaY = source.getFigure().getCenter().getY() - this.startY;
               // With a positive grid size only the end's y is snapped, and the difference is
               // applied vertically to the last entry of getPoints.
               if (ArrowGridLine.snapGridSize > 0.0F) {
                  float endPointY = connector.getEndPoint().getY();
                  Point2D snapped = new Point2D(0.0F, endPointY);
                  ArrowGridLine.snapYToGrid(snapped, 1);
                  float snappedDeltaY = snapped.y - endPointY;
                  connector.movePointBy(connector.getPoints().get(connector.getPoints().size() - 1), 0.0F, snappedDeltaY);
                  for (AnchoredShape handle : this.editor.handles.handles) {
                     handle.realign();
                  }
               }

               // When the handle ended where it started, nothing is recorded and updateConnections
               // is not called.
               if (deltaX != 0.0F || deltaY != 0.0F) {
                  if (connector.getEndNode() instanceof CompositeShape) {
                     ((CompositeShape)connector.getEndNode()).updateConnections(connector);
                  }

                  this.editor.canvas.recordMove(this.selection, deltaX, deltaY);
               }
            }

            this.dragging = false;
         } else {
            if (this.dragging) {
               if (this.target != null) {
                  SmartShape node = (SmartShape)this.target;
                  // A reattach happens only when MindmapUtil reports no ancestors for the target.
                  // Otherwise the end stays on its old node and target stays set until the next
                  // drag start clears it.
                  if (MindmapUtil.getAncestors(node).size() == 0) {
                     connector.getEndNode().removeListener(connector);
                     node.addListener(connector);
                     connector.setEndNode(node);
                     // Here the end moves straight to the release position (x, y), whereas the
                     // fixed branch takes x from the node body.
                     float deltaX = x - connector.getEndPoint().x;
                     float deltaY = y - connector.getEndPoint().y;
                     connector.movePointBy(connector.getEndPoint(), deltaX, deltaY);
                     this.target = null;
                     for (AnchoredShape handle : this.editor.handles.handles) {
                        handle.realign();
                     }
                  }
               }

               Interactive source = (Interactive)event.getSource();
               float deltaX = source.getFigure().getCenter().getX() - this.startX;
               float deltaY = source.getFigure().getCenter().getY() - this.startY;
               // This branch does no grid snapping; it only records the net handle movement.
               if (deltaX != 0.0F || deltaY != 0.0F) {
                  this.editor.canvas.recordMove(this.selection, deltaX, deltaY);
               }
            }

            this.dragging = false;
         }
      } else if (this.editor.selected instanceof ArrowShape) {
         ArrowShape arrow = (ArrowShape)this.editor.selected;
         Interactive source = (Interactive)event.getSource();
         float deltaX = source.getFigure().getCenter().getX() - this.startX;
         float deltaY = source.getFigure().getCenter().getY() - this.startY;
         // Both coordinates of the point from sampledPoints are snapped, and the difference is
         // applied to the arrow's last point through moveEndpoints.
         if (ArrowGridLine.snapGridSize > 0.0F) {
            float endPointX = arrow.sampledPoints().getX();
            float endPointY = arrow.sampledPoints().getY();
            Point2D snapped = new Point2D(endPointX, endPointY);
            ArrowGridLine.snapPointToGrid(snapped);
            float snappedDeltaX = snapped.x - endPointX;
            float snappedDeltaY = snapped.y - endPointY;
            arrow.moveEndpoints(arrow.getPoints().get(arrow.getPoints().size() - 1), snappedDeltaX, snappedDeltaY);
            for (AnchoredShape handle : this.editor.handles.handles) {
               handle.realign();
            }
         }

         if (deltaX != 0.0F || deltaY != 0.0F) {
            this.editor.canvas.recordMove(this.selection, deltaX, deltaY);
         }
      }

      // Reset for every selection type, including the ArrowShape branch, which has no reset of its
      // own.
      this.dragging = false;
   }

   /**
    * Runs on each pointer event. Every call moves the end by the gap between the pointer and the
    * handle's current center and repeats the hit test, so target follows the latest pointer
    * position.
    */
   @Override
   public void onDragMove(EventObject event, float x, float y) {
      boolean found = false;
      if (this.editor.selected instanceof ElbowConnector) {
         ElbowConnector connector = (ElbowConnector)this.editor.selected;
         if (this.preview != null) {
            Point2D pointer = this.preview.getPoints().get(0);
            pointer.setX(x);
            pointer.setY(y);
            this.preview.markDirty(true);
         }

         if (connector.isFixed()) {
            if (this.dragging) {
               // In fixed mode the end only moves vertically, by the pointer's distance from the
               // handle's current center; its x changes only at release when a target is taken.
               float deltaY = y - ((AnchoredShape)event.getSource()).getFigure().getCenter().getY();
               connector.movePointBy(connector.getPoints().get(connector.getPoints().size() - 1), 0.0F, deltaY);
            }

            for (AnchoredShape handle : this.editor.handles.handles) {
               handle.realign();
            }

            // Freeform connectors skip the hit test, so they never get a target and keep their
            // current end node.
            if (!connector.isFreeform()) {
               Point2D pointer = new Point2D(x, y);
               SmartShape startNode = connector.getStartNode();
               Shape endNode = connector.getEndNode();
               Iterator<SmartShape> iterator = this.editor.document.getImages().iterator();
               while (iterator.hasNext()) {
                  Shape candidate = iterator.next();
                  // A candidate is skipped if it is either end's node, is not a CompositeShape, is
                  // not under the pointer, or contains the current end node's center. The first
                  // remaining image in getImages order wins.
                  if (candidate.equals(endNode) || candidate.equals(startNode) || !(candidate instanceof CompositeShape) || !candidate.contains(pointer) || candidate.contains(endNode.getCenter())) {
                     continue;
                  }

                  // The overlay is rebuilt only when the target changes, so holding the pointer
                  // over one node does not recreate it on every event.
                  if (this.target == null || this.target != candidate) {
                     this.target = candidate;
                     PolylineShape body = ((CompositeShape)candidate).getBody();
                     LabeledLine outline = new LabeledLine(body.getPoints());
                     // The outline follows the body's points and is 4 units wider than the body's
                     // own stroke, e.g. a stroke of 2 gives 6.
                     outline.setStrokeWidth(body.getStrokeWidth() + 4.0F);
                     outline.setPaint(ThemeColor.selected);
                     this.editor.putShape("end", outline);
                  }

                  found = true;
                  break;
               }

               // When the pointer is over no qualifying node, target and its overlay are cleared,
               // so a release there reattaches nothing.
               if (!found) {
                  this.target = null;
                  this.editor.removeShape("end");
               }
            }
         } else {
            Interactive source = (AnchoredShape)event.getSource();
            // Non-fixed connectors follow the pointer on both axes, e.g. a handle center of (100,
            // 40) and a pointer at (110, 55) move the last point by (10, 15).
            float deltaX = x - source.getFigure().getCenter().getX();
            float deltaY = y - source.getFigure().getCenter().getY();
            connector.movePointBy(connector.getPoints().get(connector.getPoints().size() - 1), deltaX, deltaY);
            for (AnchoredShape handle : this.editor.handles.handles) {
               handle.realign();
            }

            if (!connector.isFreeform()) {
               Point2D pointer = new Point2D(x, y);
               Shape endNode = connector.getEndNode();
               SmartShape startNode = connector.getStartNode();
               Iterator<SmartShape> iterator = this.editor.document.getImages().iterator();
               while (iterator.hasNext()) {
                  Shape candidate = iterator.next();
                  // Same filter as the fixed branch but without the CompositeShape check, so any
                  // image can become the target; onDragEnd casts it to SmartShape.
                  if (candidate.equals(endNode) || candidate.equals(startNode) || !candidate.contains(pointer) || candidate.contains(endNode.getCenter())) {
                     continue;
                  }

                  if (this.target == null || this.target != candidate) {
                     this.target = candidate;
                     // The highlight is a box with the candidate's center and size, drawn with
                     // stroke width 6.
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
         // Arrows only move their last point with the pointer. There is no target search, and this
         // branch does not check dragging.
         ArrowShape arrow = (ArrowShape)this.editor.selected;
         Interactive source = (AnchoredShape)event.getSource();
         float deltaX = x - source.getFigure().getCenter().getX();
         float deltaY = y - source.getFigure().getCenter().getY();
         arrow.moveEndpoints(arrow.getPoints().get(arrow.getPoints().size() - 1), deltaX, deltaY);
         for (AnchoredShape handle : this.editor.handles.handles) {
            handle.realign();
         }
      }
   }
}
