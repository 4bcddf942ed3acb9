/*
 * Builds a four-corner box path for the inherited path renderer, from given points or centred on a
 * point, and tags each instance as a box type.
 */
package app.shape2;

import java.util.ArrayList;

/**
 * Box polygon shape, subclass of PathShapeRenderer.
 */
public class BoxShape2 extends PathShapeRenderer {

    public BoxShape2() {
        super();
        this.shapeType = ShapeType.BOX;
    }

    public BoxShape2(ArrayList<Point2D> pointSet) {
        super(pointSet);
        this.shapeType = ShapeType.BOX;
    }

    public BoxShape2(Point2D point, float width, float height) {
        super();
        this.shapeType = ShapeType.BOX;

        // Half the size is subtracted to reach the first corner: centre (10,10), width 4, height 2
        // gives start (8,9), then corners (12,9), (12,11), (8,11) in order.
        Point2D start = new Point2D(
                point.getX() - width / 2f,
                point.getY() - height / 2f
        );

        ArrayList<Point2D> points = new ArrayList<>();
        points.add(start);
        points.add(new Point2D(start.getX() + width, start.getY()));
        points.add(new Point2D(start.getX() + width, start.getY() + height));
        points.add(new Point2D(start.getX(), start.getY() + height));

        super.setPoints(points);
    }

    @Override
    public Shape copy(){

        ArrayList<Point2D> points = new ArrayList<Point2D>(getPoints().size());
        for ( Point2D pt : getPoints())
            points.add(new Point2D(pt.getX(),pt.getY()));

        BoxShape2 box = new BoxShape2(points);
        copyTo(box);

        return(box);
    }

}
