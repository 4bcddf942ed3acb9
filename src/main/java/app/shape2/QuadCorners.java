/*
 * Four corner points of a quad; all start out null.
 */
package app.shape2;

public class QuadCorners {
    public Point2D cornerB;
    public Point2D cornerA;
    public Point2D cornerC;
    public Point2D cornerD;

    public QuadCorners() {
    }
}
