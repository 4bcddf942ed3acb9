/*
 * A shape group placed relative to another shape by a compass anchor and percentage margins. copy
 * deep-copies the children and carries over anchor, margins and base properties; alignTo moves the
 * whole group by the distance from its current center to the computed target.
 */
package app.shape2;

import java.util.ArrayList;

public class Attachment extends GroupShape {
  public float marginX = 0F;
  public float marginY = 0F;
  public GeometryUtils.CompassDirection anchor = GeometryUtils.CompassDirection.S;

  public Attachment(ArrayList<Shape> shapes) {
    super(shapes);
    this.strokeWidth = 1F;
  }

  @Override
  public Shape copy() {
    // Children are copied one by one, so moving the copy leaves the original's shapes in place.
    ArrayList<Shape> children = new ArrayList<>();
    for (Shape shape : this.children) {
      children.add(shape.copy());
    }
    Attachment attachment = new Attachment(children);
    attachment.anchor = this.anchor;
    attachment.marginX = this.marginX;
    attachment.marginY = this.marginY;
    this.copyTo(attachment);
    return attachment;
  }

  /**
   * Moves this group so its center lands on the target for the anchor. Margins scale with
   * container.getWidth(), e.g. margin 10 with a value of 200 gives 20 pixels. Anchors other than
   * NW, S and N leave the position unchanged.
   */
  public void alignTo(Shape container) {
    float containerSize = container.getWidth();
    float containerHeight = container.getHeight();
    Point2D containerCenter = container.getCenter();
    float marginPx = this.marginX / 100F * containerSize;
    float marginPy = this.marginY / 100F * containerSize;

    if (this.anchor.equals(GeometryUtils.CompassDirection.NW)) {
      // Half the group size is added so its left and top edges sit at the margin: center 100,
      // width 200, maxWidth 40, marginX 10 give targetX 40, so the left edge is at 20.
      final float targetX = containerCenter.x - (containerSize / 2F) + (this.maxWidth / 2F) + marginPx;
      final float targetY = containerCenter.y - (containerHeight / 2F) + (this.height / 2F) + marginPy;
      // move takes a delta, so position must hold the group's current center.
      move(targetX - this.position.x, targetY - this.position.y);
    }
    else if (this.anchor.equals(GeometryUtils.CompassDirection.S)) {
      final float targetX = containerCenter.x;
      // Half the group height and the margin are subtracted so the lower edge sits above the
      // container's bottom.
      final float targetY = containerCenter.y + (containerHeight / 2F) - (this.height / 2F) - marginPy;
      move(targetX - this.position.x, targetY - this.position.y);
    }
    else if (this.anchor.equals(GeometryUtils.CompassDirection.N)) {
      final float targetX = containerCenter.x;
      final float targetY = containerCenter.y - (containerHeight / 2F) + (this.height / 2F) + marginPy;
      move(targetX - this.position.x, targetY - this.position.y);
    }
  }
}
