/*
 * Computes padded selection bounds and finds the shapes a boundary element encloses. bounds and
 * boundsWithGroups follow the same steps: each shape adds corner points chosen by its runtime
 * type, plus any layout bounds. GeometryUtils.bounds then reduces all the points to a pair of
 * opposite corners, and a BoundaryBox is built around them with boundaryOffset padding on every
 * side. boundsWithGroups also adds the points of every connector listening on a SmartShape.
 * findConnected scans a DrawDocument's images, lines and shapes and keeps those that the
 * boundary's overlaps accepts.
 */
package app.boundary;

import app.connector.CompositeShape;
import app.connector.ElbowConnector;
import app.connector.SmartShape;
import app.shape2.BaseShape;
import app.shape2.EllipseShape;
import app.shape2.GeometryUtils;
import app.shape2.GroupShape;
import app.shape2.Point2D;
import app.shape2.PolylineShape;
import app.shape2.PolylineShape2;
import app.shape2.Shape;
import com.pellevex.data.DrawDocument;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ShapeGeometry {
    /**
     * Padding added on each side, so the box is 2*20 = 40 wider and taller than the content.
     */
    static final float boundaryOffset = 20;
    /**
     * Returns null for an empty collection, when no shape adds a point, or when
     * GeometryUtils.bounds does not yield exactly two points.
     */
    public static Shape bounds(Collection<Shape> selectedShapes) {
        if (selectedShapes.size() > 0) {
            ArrayList<Point2D> points = new ArrayList();
            for (Shape s : selectedShapes) {
                // The else-if chain takes only the first matching type, so a shape matching none
                // of them adds no points of its own, only its layout bounds.
                if (s instanceof CompositeShape) {
                    
                    Point2D pos = Point2D.copyOf(((CompositeShape) s).getCenter());
                    float wide = ((CompositeShape) s).getWidth();
                    float tall = ((CompositeShape) s).getTotalHeight();
                    // The center is moved down by half the body height, and a box of full width
                    // and total height is centered on that shifted point.
                    pos.setY(pos.getY() + ((CompositeShape) s).getBody().getHeight() / 2);
                    points.add(new Point2D(pos.getX() - wide / 2, pos.getY() - tall / 2));
                    points.add(new Point2D(pos.getX() + wide / 2, pos.getY() + tall / 2));
                } else if (s instanceof GroupShape) {
                    // Only the first two returned points are used, as opposite corners; results
                    // with fewer points are skipped.
                    Point2D[] bounds = (((GroupShape) s).computeBounds());
                    if (bounds.length > 1) {
                        points.add(bounds[0]);
                        points.add(bounds[1]);
                    };
                } else if (s instanceof PolylineShape2) {
                    
                    Point2D pos = ((PolylineShape2) s).getCenter();
                    float wide = ((PolylineShape2) s).getWidth();
                    float tall = ((PolylineShape2) s).getHeight();
                    points.add(new Point2D(pos.getX() - wide / 2, pos.getY() - tall / 2));
                    points.add(new Point2D(pos.getX() + wide / 2, pos.getY() + tall / 2));
                    
                } else if (s instanceof EllipseShape) {
                    
                    Point2D pos = ((EllipseShape) s).getCenter();
                    float wide = ((EllipseShape) s).getWidth();
                    float tall = ((EllipseShape) s).getHeight();
                    points.add(new Point2D(pos.getX() - wide / 2, pos.getY() - tall / 2));
                    points.add(new Point2D(pos.getX() + wide / 2, pos.getY() + tall / 2));
                    
                } else if (s instanceof PolylineShape) {
                    // Only the extreme points of the polyline's vertices are kept, each added
                    // through Point2D.copyOf.
                    Point2D[] extremePoints = GeometryUtils.bounds(((PolylineShape) s).getPoints());
                    for (Point2D p: extremePoints) {
                        points.add(Point2D.copyOf(p));
                    }
                }
                
                //Find extra Boundaries from Layouts
                if (s instanceof BaseShape && ((BaseShape) s).getLayout() != null) {
                    // Layout bounds are added for any BaseShape, including shapes already handled
                    // above, so a layout can widen the box.
                    points.addAll(((BaseShape) s).getLayout().getBounds());
                }
            }
            if (points.size() > 0) {
                Point2D[] points2 = (GeometryUtils.bounds(points));
                if (points2.length == 2) {
                    // Example: corners (10,20) and (110,70) give a 100x50 extent centered at
                    // (60,45), which is returned as a 140x90 box.
                    float bboxwidth = points2[1].getX() - points2[0].getX();
                    float bboxheight = points2[1].getY() - points2[0].getY();
                    float xpos = points2[0].getX() + bboxwidth / 2;
                    float ypos = points2[0].getY() + bboxheight / 2;
                    Point2D centerPoint = new Point2D(xpos, ypos);
                    return new BoundaryBox(centerPoint, bboxwidth + boundaryOffset * 2, bboxheight + boundaryOffset * 2);
                }
            }
        }
        return null;
    }

    /**
     * Same steps and null cases as bounds, plus connector points, so the box also covers the
     * routes of attached connectors.
     */
    public static Shape boundsWithGroups(Collection<Shape> selectedShapes) {
        if (selectedShapes.size() > 0) {
            ArrayList<Point2D> points = new ArrayList();
            for (Shape s : selectedShapes) {
                if (s instanceof CompositeShape) {
                    
                    Point2D pos = Point2D.copyOf(((CompositeShape) s).getCenter());
                    float wide = ((CompositeShape) s).getWidth();
                    float tall = ((CompositeShape) s).getTotalHeight();
                    pos.setY(pos.getY() + ((CompositeShape) s).getBody().getHeight() / 2);
                    points.add(new Point2D(pos.getX() - wide / 2, pos.getY() - tall / 2));
                    points.add(new Point2D(pos.getX() + wide / 2, pos.getY() + tall / 2));
                } else if (s instanceof GroupShape) {
                    Point2D[] bounds = (((GroupShape) s).computeBounds());
                    if (bounds.length > 1) {
                        points.add(bounds[0]);
                        points.add(bounds[1]);
                    };
                } else if (s instanceof PolylineShape2) {
                    
                    Point2D pos = ((PolylineShape2) s).getCenter();
                    float wide = ((PolylineShape2) s).getWidth();
                    float tall = ((PolylineShape2) s).getHeight();
                    points.add(new Point2D(pos.getX() - wide / 2, pos.getY() - tall / 2));
                    points.add(new Point2D(pos.getX() + wide / 2, pos.getY() + tall / 2));
                    
                } else if (s instanceof EllipseShape) {
                    
                    Point2D pos = ((EllipseShape) s).getCenter();
                    float wide = ((EllipseShape) s).getWidth();
                    float tall = ((EllipseShape) s).getHeight();
                    points.add(new Point2D(pos.getX() - wide / 2, pos.getY() - tall / 2));
                    points.add(new Point2D(pos.getX() + wide / 2, pos.getY() + tall / 2));
                    
                } else if (s instanceof PolylineShape) {
                    Point2D[] extremePoints = GeometryUtils.bounds(((PolylineShape) s).getPoints());
                    for (Point2D p: extremePoints) {
                        points.add(Point2D.copyOf(p));
                    }
                }
                
                //Find Connectors
                if (s instanceof SmartShape) {
                    // Every point of every connector in the shape's listener list is added, so
                    // connector bends outside the shapes widen the box.
                    for (ElbowConnector conn: ((SmartShape) s).getListeners()) {
    					points.addAll(conn.getPoints());
                    }

                }
                
                //Find extra Boundaries from Layouts
                if (s instanceof BaseShape && ((BaseShape) s).getLayout() != null) {
                    points.addAll(((BaseShape) s).getLayout().getBounds());
                }
            }
            if (points.size() > 0) {
                Point2D[] points2 = (GeometryUtils.bounds(points));
                if (points2.length == 2) {
                    float bboxwidth = points2[1].getX() - points2[0].getX();
                    float bboxheight = points2[1].getY() - points2[0].getY();
                    float xpos = points2[0].getX() + bboxwidth / 2;
                    float ypos = points2[0].getY() + bboxheight / 2;
                    Point2D centerPoint = new Point2D(xpos, ypos);
                    return new BoundaryBox(centerPoint, bboxwidth + boundaryOffset * 2, bboxheight + boundaryOffset * 2);
                }
            }
        }
        return null;
    }
	
	/**
	 * Returns null unless srcModical is a BoundaryElement. Images, lines and shapes are each
	 * tested against the boundary's overlaps(Shape).
	 */
	public static List<Shape> findConnected(Shape srcModical, DrawDocument dwgDoc2) {
		if (srcModical instanceof BoundaryElement) {
			// An empty list, not null, means a boundary that encloses nothing; results come in the
			// order images, lines, shapes.
			List<Shape> ret = new ArrayList<Shape>();
			BoundaryElement bnd2 = ((BoundaryElement) srcModical);
	        for (Shape s1: dwgDoc2.getImages()) {
	        		if (bnd2.overlaps(s1)) {
	        			ret.add(s1);
	        		}
	        }
	        for (Shape s1: dwgDoc2.getLines()) {
        			if (bnd2.overlaps(s1)) {
        				ret.add(s1);
        			}
	        }
	        for (Shape s1: dwgDoc2.getShapes()) {
        			// The boundary is skipped by reference in case it sits in the shapes list;
        			// images and lines get no such check.
        			if (bnd2 != s1 && bnd2.overlaps(s1)) {
        				ret.add(s1);
        			}
	        }
        		return ret;
		}
		return null;
	}

}
