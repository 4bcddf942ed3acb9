package app.shapes;

import app.shape2.Point2D;

import java.util.ArrayList;

/**
 * A recognized stroke that pairs its classification with the drawable behind it.
 */
public class Shape {

	/*
		Represents the kind of a shape.
	*/
	public enum StrokeKind {
		Line,
		Color,
		Shape,
		Arrow,
		SingleElbow,
		DoubleElbow,
		InspectZ,
		Stair
	}

	// Represents the direction of a line
	public enum StrokeDirection {
		Vertical,
		Horizonal,
		OpenBracket,
		CloseBracket,
		GoalPost,
		None
	}
	
	// Sequence of points forming the shape
	public ArrayList<Point2D> points;
	
	/**
	 * These start at the origin rather than null, so they can be read before they are set.
	 */
	public Point2D start = new Point2D(0,0);
	public Point2D end = new Point2D(0,0);
	public Point2D control = new Point2D(0,0);

	public float width = 0;
	public boolean closed = false;
	public StrokeDirection direction = StrokeDirection.None;
	public float padding = 0;
	public float margin = 0;
	public Point2D origin = new Point2D(0,0);
	
	// Kind of the shape
	public StrokeKind bounds;

	// Drawable shape backing this stroke
	public app.shape2.Shape drawable;
	/**
	 * Corners of the shape.
	 * */
	public ArrayList<Corner> corners;

	/**
	 * Leaves corners null; use the other constructor when corners are needed.
	 */
	public Shape(StrokeKind bounds, app.shape2.Shape drawable) {
		this.bounds = bounds;
		this.drawable = drawable;
	}

	public Shape(StrokeKind bounds, app.shape2.Shape drawable, ArrayList<Corner> corners) {
		this.bounds = bounds;
		this.drawable = drawable;
		this.corners = corners;
	}
}
