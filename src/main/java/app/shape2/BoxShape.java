/*
 * Represents a rectangle as a four-point PolylineShape2 tagged ShapeType.BOX; every constructor
 * sets that type, and copy builds a fresh box from duplicated points.
 */
package app.shape2;

import java.util.ArrayList;

public class BoxShape extends PolylineShape2 {
    public BoxShape(ArrayList<Point2D> arrayList) {
        super(arrayList);
        this.shapeType = ShapeType.BOX;
    }

    /**
     * Points are deep-copied. Only the label, fill (getFillColor) and a non-null paint are
     * carried over; other styling keeps constructor defaults.
     */
    @Override
    public Shape copy() {
        ArrayList<Point2D> arrayList = new ArrayList<>(getPoints().size());
        for (Point2D point2D : getPoints()) {
            arrayList.add(new Point2D(point2D.getX(), point2D.getY()));
        }
        BoxShape boxShape = new BoxShape(arrayList);
        if (getLabel() != null) {
            boxShape.setName(new String(getLabel()));
        }
        // setStrokeColor writes the copy's fill, not its stroke, unless the copy is on layer 1.
        boxShape.setStrokeColor(getFillColor());
        if (getPaint() != null) {
            boxShape.setTexture(getPaint());
        }
        return boxShape;
    }

    public BoxShape(Point2D center, float width, float height) {
        this.shapeType = ShapeType.BOX;
        // Corners start at the minimum x and y and run along x, then y, then back: center (10,
        // 10), width 20, height 10 gives (0, 5), (20, 5), (20, 15), (0, 15).
        Point2D corner = new Point2D(center.getX() - (width / 2.0f), center.getY() - (height / 2.0f));
        ArrayList<Point2D> arrayList = new ArrayList<>();
        arrayList.add(corner);
        arrayList.add(new Point2D(corner.getX() + width, corner.getY()));
        arrayList.add(new Point2D(corner.getX() + width, corner.getY() + height));
        arrayList.add(new Point2D(corner.getX(), corner.getY() + height));
        super.setPoints(arrayList);
    }

    public BoxShape() {
        this.shapeType = ShapeType.BOX;
    }
}
