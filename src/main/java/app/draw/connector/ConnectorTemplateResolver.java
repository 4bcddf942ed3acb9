/*
 * Chooses a decoration template for a connector shape from its stroke kind, its bracket direction
 * or line orientation, and which side of it a snap point falls on. The matching template is looked
 * up by id in ApplicationData.controller.shapesById, copied and moved to the snap point; when
 * nothing matches, the result is null. isInsideSide does each side test with a 100 by 100 square
 * placed next to an anchor point.
 */
package app.draw.connector;

import app.shape2.GeometryUtils;
import app.shape2.PolylineShape;
import app.shape2.Point2D;
import app.shape2.Shape;

import com.pellevex.data.ApplicationData;

import java.util.ArrayList;

public class ConnectorTemplateResolver {


    /**
     * Takes an app.shapes.Shape but returns an app.shape2.Shape. For OpenBracket the anchor moves
     * left by half the drawable's width and the square lies to its right; CloseBracket mirrors
     * this.
     */
    public static Shape resolveTemplate(app.shapes.Shape lineShape, Point2D snapPoint) {
        Shape shape = null;

        if ((lineShape.bounds == app.shapes.Shape.StrokeKind.DoubleElbow) && (lineShape.direction == app.shapes.Shape.StrokeDirection.OpenBracket)) {
            Point2D inside = lineShape.drawable.getCenter().duplicate();
            // The probe anchor is shifted by half of getWidth() along x before the side test.
            inside.x -= (lineShape.drawable.getWidth() / 2.0F);
            boolean inRight = isInsideSide(inside, snapPoint, "right");
            if (inRight) {
                shape = ApplicationData.controller.shapesById.get("template_openbracket").decoration.copy();
                shape.move(snapPoint.x, snapPoint.y);
            }


        } else

        if ((lineShape.bounds == app.shapes.Shape.StrokeKind.DoubleElbow) && (lineShape.direction == app.shapes.Shape.StrokeDirection.CloseBracket)) {
            Point2D inside = lineShape.drawable.getCenter().duplicate();
            inside.x += (lineShape.drawable.getWidth() / 2.0F);
            boolean inLeft = isInsideSide(inside, snapPoint, "left");
            if (inLeft) {
                shape = ApplicationData.controller.shapesById.get("template_closebracket").decoration.copy();
                shape.move(snapPoint.x, snapPoint.y);
            }


        } else

        if ((lineShape.bounds == app.shapes.Shape.StrokeKind.Line)) {
            // The Line kind requires the drawable to be a PolylineShape, otherwise the cast throws
            // ClassCastException; fewer than two nodes returns null.
            PolylineShape line = (PolylineShape) lineShape.drawable;
            int nodes = line.getPoints().size();

            if (nodes < 2) return null;
            // Orientation is judged from the first and last node only; any orientation other than
            // Vertical or Horizontal leaves shape null.
            GeometryUtils.LineOrientation orientation = GeometryUtils.orientation(line.getPoints().get(0), line.getPoints().get(nodes - 1));

            if ((GeometryUtils.LineOrientation.Vertical.equals(orientation))) {
                // A point in the left square gets template_rightline, and one in the right square
                // gets template_leftline; the right test runs only when the left one fails.
                boolean inLeft = isInsideSide(line.getCenter(), snapPoint, "left");
                if (inLeft) {
                    shape = ApplicationData.controller.shapesById.get("template_rightline").decoration.copy();
                    shape.move(snapPoint.x, snapPoint.y);
                } else {
                    boolean inRight = isInsideSide(line.getCenter(), snapPoint, "right");
                    if (inRight) {
                        shape = ApplicationData.controller.shapesById.get("template_leftline").decoration.copy();
                        shape.move(snapPoint.x, snapPoint.y);
                    }
                }

            } else if ((GeometryUtils.LineOrientation.Horizontal.equals(orientation))) {
                // The top square, toward smaller y, picks template_bottomline; the bottom square,
                // toward larger y, picks template_topline.
                boolean inTop = isInsideSide(line.getCenter(), snapPoint, "top");
                if (inTop) {
                    shape = ApplicationData.controller.shapesById.get("template_bottomline").decoration.copy();
                    shape.move(snapPoint.x, snapPoint.y);
                } else {

                    boolean inBottom = isInsideSide(line.getCenter(), snapPoint, "bottom");
                    if (inBottom) {
                        shape = ApplicationData.controller.shapesById.get("template_topline").decoration.copy();
                        shape.move(snapPoint.x, snapPoint.y);
                    }

                }

            }


        }


        return shape;

    }

    /**
     * Builds the square from four corners and hands it to GeometryUtils.isInside. Left and right
     * squares reach 100 along x away from the anchor and cover y within 50 of it; top and bottom
     * cover x within 50 and reach 100 along y. For anchor (200,300), left covers x 100 to 200 and
     * y 250 to 350. Any other inlineSide returns false.
     */
    public static boolean isInsideSide(Point2D anchor, Point2D useableSpacePoint, String inlineSide) {
        boolean res = false;
        ArrayList<Point2D> side = new ArrayList<>();
        if ("left".equals(inlineSide)) {
            side.add(new Point2D(anchor.x, anchor.y + 50));
            side.add(new Point2D(anchor.x, anchor.y - 50));
            side.add(new Point2D(anchor.x - 100, anchor.y - 50));
            side.add(new Point2D(anchor.x - 100, anchor.y + 50));
            res = GeometryUtils.isInside(useableSpacePoint, side);
        } else if ("right".equals(inlineSide)) {
            side.add(new Point2D(anchor.x, anchor.y + 50));
            side.add(new Point2D(anchor.x, anchor.y - 50));
            side.add(new Point2D(anchor.x + 100, anchor.y - 50));
            side.add(new Point2D(anchor.x + 100, anchor.y + 50));
            res = GeometryUtils.isInside(useableSpacePoint, side);
        } else if ("top".equals(inlineSide)) {
            side.add(new Point2D(anchor.x - 50, anchor.y));
            side.add(new Point2D(anchor.x + 50, anchor.y));
            side.add(new Point2D(anchor.x + 50, anchor.y - 100));
            side.add(new Point2D(anchor.x - 50, anchor.y - 100));
            res = GeometryUtils.isInside(useableSpacePoint, side);
        } else if ("bottom".equals(inlineSide)) {
            side.add(new Point2D(anchor.x - 50, anchor.y));
            side.add(new Point2D(anchor.x + 50, anchor.y));
            side.add(new Point2D(anchor.x + 50, anchor.y + 100));
            side.add(new Point2D(anchor.x - 50, anchor.y + 100));
            res = GeometryUtils.isInside(useableSpacePoint, side);
        }
        return res;
    }


}
