/*
 * Mutable 2D point carrying an integer tag and a selected flag, with helpers for copying,
 * comparing and rotating about a centre.
 */
package app.shape2;

public class Point2D {
    public float x,y;

    public Point2D(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public void setX(float x) {
        this.x = x;
    }

    public void setY(float y) {
        this.y = y;
    }

    public float getX() {
        return x;
    }
    public float getY() {
        return y;
    }

    @Override
    public String toString() {
        return "Point2D [x=" + x + ", y=" + y + "]";
    }

    public int tag = 0;

    public void setTag(int tag) {
        this.tag = tag;
    }
    public int getTag() {
        return tag;
    }

    public boolean selected;

    public void setFrom(Point2D point)
    {
        this.set(point.x,point.y);
    }

    public static Point2D of(float x,float y)
    {
        return new Point2D(x,y);
    }

    public static Point2D copyOf(Point2D gp)
    {
        return new Point2D(gp.x,gp.y);
    }
    public Point2D() {
        x = 0;
        y = 0;
    }
    /**
     * Copies the coordinates and the selected flag; copyOf copies the coordinates only, and
     * neither carries the tag.
     */
    public Point2D duplicate()
    {
        Point2D np = new Point2D(this.x,this.y);
        np.selected = this.selected;
        return np;
   }

    /**
     * Exact float equality on both coordinates, with no tolerance.
     */
    public boolean sameAs(Point2D point)
    {
        if((this.x == point.getX())&&(this.y == point.getY()))
            return true;
        else
            return false;
    }

    /**
     * Strict comparison on each axis: with dx 5, points exactly 5 apart in x are not within.
     */
    public boolean isWithin(Point2D point, float dx, float dy)
    {
        if((Math.abs(this.x - point.x)<dx) &&
                Math.abs(this.y - point.y)<dy)
            return true;
        else
            return false;
    }

    public void set(float newx, float newy)
    {
        x = newx;
        y = newy;
    }

    /**
     * The angle is in degrees, counterclockwise in a y-up frame. Returns a new point and leaves
     * the input untouched. Rotating (1,0) about (0,0) by 90 gives about (0,1), since float sin and
     * cos are not exact.
     */
    public static Point2D rotateAround(Point2D center, float angle, Point2D point)
    {
        float radians = (float) (Math.PI * angle / 180);
        float sin = (float) Math.sin(radians);
        float cos = (float) Math.cos(radians);
        float dx, dy;
        Point2D returnPoint = new Point2D(point.x,point.y);
        returnPoint.x -= center.x;
        returnPoint.y -= center.y;
        dx = returnPoint.x*cos - returnPoint.y*sin + center.x;
        dy = returnPoint.x*sin + returnPoint.y*cos + center.y;
        returnPoint.x = dx;
        returnPoint.y = dy;
        return returnPoint;
    }
}
