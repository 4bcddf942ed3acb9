/*
 * Static, stateless helper that turns a points string into a list of Point2D values.
 */
package app.shape;

import app.shape2.Point2D;

import java.util.ArrayList;

public class PointParser {
    /*parses whitespace-separated "x,y" pairs into points*/
    public static ArrayList<Point2D> parse(String pointString){
        ArrayList<Point2D> points = new ArrayList<Point2D>();
        // For example, " 1,2  3.5,-4" trims and splits into two tokens, giving (1,2) and (3.5,-4);
        // a token without a comma, or one that is not a number, throws.
        String[] stringList = pointString.trim().split("\\s+");
        for(String coords : stringList){
            String[] pairs = coords.split(",");
            points.add(new Point2D(Float.parseFloat(pairs[0]), Float.parseFloat(pairs[1])));
        }
        return points;
    }
}
