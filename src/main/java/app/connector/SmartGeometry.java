package app.connector;

import android.util.Pair;

import app.shape2.GeometryUtils;
import app.shape2.Point2D;
import app.shape2.Shape;
import app.shape2.PolylineShape;

import java.util.ArrayList;
import java.util.List;

public class SmartGeometry {

    /**
     * Rotates every point in place around mas, so all holders of these points see the change.
     */
    public static void rotateAll(List<Point2D> list, Point2D mas, float angle) {
        for (Point2D p : list) {
            Point2D p2 = Point2D.rotateAround(mas, angle, p);
            p.x = p2.x;
            p.y = p2.y;
        }
    }

    /**
     * Hit tolerance, scaled by amp2 at each use.
     */
    public static float arrowHitDistance = 30f;
    /**
     * True if the first point of the line lies in v1, or a point arrowHitDistance*amp2 further
     * along the line beyond it does.
     */
    public static boolean startArrowHit(Shape v1, app.shapes.Shape k, float amp2) {
        Shape shape = k.drawable;
        if (shape instanceof PolylineShape) {
            PolylineShape polylineShape = (PolylineShape) shape; // Das Element muss eine Linie sein.
            if (polylineShape.getPoints().size() > 1) {
                Point2D startA = polylineShape.getPoints().get(0);
                Point2D endA = polylineShape.getPoints().get(1);
                if (v1.contains(startA)) return true;
                Point2D startArrow = GeometryUtils.offsetPolar(startA, SmartGeometry.arrowHitDistance*amp2, GeometryUtils.angleBetween(endA, startA));
                return v1.contains(startArrow); // Toleranz: Punkt ein Stück entlang der Linie
            }
        }
        return false;
    }

    /**
     * Finds the first shapes under the start and end of the line, each checked with the same
     * tolerance point. Returns null if k does not hold a PolylineShape. Either side of the pair may
     * be null.
     */
    public static Pair<SmartShape, SmartShape> findArrowTargets(app.shapes.Shape k, Iterable<SmartShape> shapes, float amp2) {
        SmartShape left = null;
        SmartShape right = null;
        boolean ok1 = false;
        boolean ok2 = false;
        Shape shape = k.drawable;
        if (shape instanceof PolylineShape) {
            PolylineShape polylineShape = (PolylineShape) shape; // Das Element muss eine Linie sein.
            // 1. Start-Punkt prüfen
            ArrayList<Point2D> points = polylineShape.getPoints();
            // Reads two points without a size check, so a line with fewer than two points throws
            // here.
            Point2D p = points.get(0);
            Point2D next = polylineShape.getPoints().get(1);
            Point2D startArrow = GeometryUtils.offsetPolar(p, arrowHitDistance*amp2, GeometryUtils.angleBetween(next, p));
            // 2. Ende-Punkt prüfen
            Point2D p2 = polylineShape.getPoints().get(polylineShape.getPoints().size() - 1);
            next = polylineShape.getPoints().get(polylineShape.getPoints().size() - 2);
            Point2D endArrow = GeometryUtils.offsetPolar(p2, arrowHitDistance*amp2, GeometryUtils.angleBetween(next, p2));
            for (SmartShape v : shapes) {
                // 1. Startpunkt auf einer Form?
                if (!ok1 && (v.contains(p) || v.contains(startArrow))) {
                    ok1 = true;
                    left = v;
                }
                // 2. Endpunkt auf einer Form?
                if (!ok2 && (v.contains(p2) || v.contains(endArrow))) {
                    ok2 = true;
                    right = v;
                }
                // Stops once both ends have a target. The same shape may fill both.
                if (ok1 && ok2) break;
            }
        } else {
            return null;
        }
        return new Pair<>(left, right);
    }

    /**
     * Same check as startArrowHit, applied at the last point of the line.
     */
    public static boolean endArrowHit(Shape v1, app.shapes.Shape k2, float amp2) {
        Shape v = k2.drawable;
        if (v instanceof PolylineShape) {
            PolylineShape polylineShape = (PolylineShape) v;
            if (polylineShape.getPoints().size() > 1) {
                Point2D startA = polylineShape.getPoints().get(polylineShape.getPoints().size() - 1);
                Point2D endA = polylineShape.getPoints().get(polylineShape.getPoints().size() - 2);
                if (v1.contains(startA)) return true;
                Point2D endArrow = GeometryUtils.offsetPolar(startA, SmartGeometry.arrowHitDistance*amp2, GeometryUtils.angleBetween(endA, startA));
                return v1.contains(endArrow); // Toleranz: Punkt ein Stück entlang der Linie
            }
        }
        return false;
    }
}
