/*
 * Holds an ordered list of points and draws it through the canvas shader, as one connected strip
 * when solid or as dash pairs when dashed. A cached box, made of position as its centre plus
 * maxWidth and height, is refreshed by each method here that changes geometry, through a full
 * rescan in updateBounds or an incremental update in expandBounds. Those methods set redrawNeeded,
 * and drawWith uses that flag, together with any change in point count, to decide when to rebuild
 * the vertex buffer. Hit testing checks a polygon built around each segment, subdividing the path
 * first when it is closed.
 */
package app.shape2;

import android.opengl.GLES20;

import app.curve.CurveMath;
import app.draw.ShapeTextLayout;
import app.text.Configurable;
import app.render.Canvas2;
import app.theme.ThemeColor;

import com.pellevex.data.ApplicationData;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;

public class PolylineShape extends BaseShape {
	private FloatBuffer vertexBuffer;
	private int vertexCount = 0;
	protected boolean closed = false;
	protected boolean pathChanged = false;
	/**
	 * Point objects are shared with callers: the list constructor adds the given objects,
	 * getPoints returns the live list, and setPoints adopts the caller's list.
	 */
	protected ArrayList<Point2D> points = new ArrayList<Point2D>();
	private int cachedPointCount = 0;
	private ArrayList<Float> floatValues = new ArrayList<Float>();
	public enum LineStyle { SOLID, DASHED }

	public PolylineShape(ArrayList<Point2D> points) {
		this();
		this.points.addAll(points);
		updateBounds();
	}

	public PolylineShape() {
		fillColor = ThemeColor.defaultColor;
		shapeType = ShapeType.LINE;
	}

	/**
	 * Dashed style inserts a vertex every gap units along each segment, plus one at each corner.
	 * GL_LINES then joins vertices 0-1, 2-3 and so on, so every other span is drawn. A 35-long
	 * segment yields vertices at 0, 10, 20, 30 and 35, giving dashes 0-10 and 20-30, and the
	 * vertex at 35 pairs with the next segment's first vertex. A trailing unpaired vertex is not
	 * drawn.
	 */
	private ArrayList<Point2D> buildPath() {

		ArrayList<Point2D> vertexes = new ArrayList<Point2D>();

		if (points.size() >= 2) {

			if (strokeStyle == LineStyle.SOLID) {

				vertexes.addAll(points);

			} else {

				// dashed line

				float gap = 10;
				Point2D p1 = points.get(0);
				vertexes.add(p1);

				for (int i = 1; i < points.size(); i++) {
					Point2D p2 = points.get(i);

					float length = GeometryUtils.distance(p1, p2);
					for (float s = gap; s < length; s += gap) {
						Point2D e = GeometryUtils.offsetAlong(p1, p2, s);
						vertexes.add(e);
					}
					vertexes.add(p2);
					p1 = p2;
				}

			}

		}

		return vertexes;
	}

	/**
	 * Position is the center of the bounding box. With a single point, position is that same
	 * Point2D object, and maxWidth and height are left unchanged. An empty list throws.
	 */
	protected void updateBounds() {

		if (points.size() > 1) {

			Point2D[] bounds = GeometryUtils.bounds(points);

			maxWidth = bounds[1].getX() - bounds[0].getX();
			height = bounds[1].getY() - bounds[0].getY();
			position = new Point2D(bounds[0].getX() + maxWidth / 2f, bounds[0].getY() + height / 2f);

		} else {

			position = points.get(0);

		}

	}

	public boolean isClosed() {
		return closed;
	}

	@Override
	public void drawWith(Canvas2 c, float[] matrix) {

		if (!super.isVisible()) {
			return;
		}

		if (points == null)
			return;
		int numPoints = points.size();
		if (numPoints < 2)
			return;

		if (vertexBuffer == null || redrawNeeded || cachedPointCount != numPoints) {

			ArrayList<Point2D> vertexes = buildPath();
			// redrawNeeded is cleared once the new path is built, and textChanged is raised on
			// every rebuild.
			redrawNeeded = false;

			int numVertexes = vertexes.size();
			float[] values = new float[numVertexes * 2];
			for (int i = 0; i < numVertexes; i++) {
				values[i * 2] = vertexes.get(i).getX();
				values[i * 2 + 1] = vertexes.get(i).getY();
			}

			// Buffer the vertexes in a direct buffer.
			ByteBuffer vbb = ByteBuffer.allocateDirect(values.length * 4);
			vbb.order(ByteOrder.nativeOrder());
			vertexBuffer = vbb.asFloatBuffer();
			vertexBuffer.put(values);
			vertexBuffer.position(0);
			cachedPointCount = numPoints;
			vertexCount = numVertexes;
			textChanged = true;
		}

		// Line color
		float[] spareValues = new float[4];
		spareValues[0] = strokeColor.red;
		spareValues[1] = strokeColor.green;
		spareValues[2] = strokeColor.blue;
		spareValues[3] = strokeColor.alpha;

		GLES20.glUseProgram(c.shader.program);
		GLES20.glEnableVertexAttribArray(c.shader.positionLocation);

		vertexBuffer.position(0);
		GLES20.glVertexAttribPointer(c.shader.positionLocation, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer);
		GLES20.glUniformMatrix4fv(c.shader.matrixLocation, 1, false, matrix, 0);

		spareValues[0] = strokeColor.red;
		spareValues[1] = strokeColor.green;
		spareValues[2] = strokeColor.blue;
		spareValues[3] = strokeColor.alpha;

		// Solid style connects consecutive points as one strip, while dashed style relies on the
		// vertex pairing from buildPath.
		if (strokeStyle.equals(LineStyle.SOLID)) {
			GLES20.glLineWidth(strokeWidth);
			GLES20.glUniform4fv(c.shader.colorLocation, 1, spareValues, 0);
			GLES20.glDrawArrays(GLES20.GL_LINE_STRIP, 0, vertexCount);
		} else {
			GLES20.glLineWidth(strokeWidth);
			GLES20.glUniform4fv(c.shader.colorLocation, 1, spareValues, 0);
			GLES20.glDrawArrays(GLES20.GL_LINES, 0, vertexCount);
		}

		GLES20.glDisableVertexAttribArray(c.shader.positionLocation);
	}

	@Override
	public void move(float x, float y) {

		// Points are translated in place, so any holder of these point objects, such as an arrow's
		// end fields, moves with them. An existing text layout is shifted by the same amount
		// rather than rebuilt.
		for (Point2D p : points) {
			p.setX(p.getX() + x);
			p.setY(p.getY() + y);
		}

		if (layout != null) {
			layout.translate(x, y);
			layoutDone = true;
		}

		updateBounds();
		redrawNeeded = true;
		
	}

	/**
	 * Adding one point grows the box incrementally instead of rescanning the whole list.
	 */
	public void addPoint(float x, float y) {
		Point2D p = new Point2D(x, y);
		points.add(p);
		expandBounds(p);
		redrawNeeded = true;
	}

	@Override
	public Shape copy() {

		ArrayList<Point2D> copies = new ArrayList<Point2D>(points.size());
		for (Point2D p : points) {
			copies.add(new Point2D(p.getX(), p.getY()));
		}
		PolylineShape l = new PolylineShape(copies);
		copyTo(l);
		return l;
	}

	/**
	 * Grows the cached box using the current center and size, which avoids rescanning all points.
	 * It relies on position, maxWidth and height being current before p is added.
	 */
	protected void expandBounds(Point2D p) {

		// If the first point was also added here, position is that point object and the size is 0
		// when the second point arrives, so the box grows out from it. Example: centre (10,10)
		// with size 20 by 20 gives min (0,0) and max (20,20); adding (30,5) gives width 30 and
		// centre (15,10).
		if (points.size() > 1) {

			Point2D min = new Point2D(position.getX() - maxWidth / 2f, position.getY() - height / 2f);
			Point2D max = new Point2D(position.getX() + maxWidth / 2f, position.getY() + height / 2f);

			if (p.x > max.x) {
				max.x = p.x;
			}
			if (p.y > max.y) {
				max.y = p.y;
			}
			if (p.x < min.x) {
				min.x = p.x;
			}
			if (p.y < min.y) {
				min.y = p.y;
			}

			maxWidth = max.getX() - min.getX();
			height = max.getY() - min.getY();
			position = new Point2D(min.getX() + maxWidth / 2f, min.getY() + height / 2f);

		} else {

			// With one point, position is that same point object, so later edits to that point
			// also move the position.
			position = points.get(0);
			maxWidth = 0;
			height = 0;

		}
	}

	public void setClosed(boolean closed) {
		this.closed = closed;
	}

	@Override
	public void markDirty(boolean b) {
		// Bounds are always recomputed; b only decides whether the next draw rebuilds the buffer.
		updateBounds();
		redrawNeeded = b;
	}

	public ArrayList<Point2D> getPoints() {
		return points;
	}

	public void addPoint(Point2D p1) {
		points.add(p1);
		expandBounds(p1);
		redrawNeeded = true;
	}

	public void setPoints(ArrayList<Point2D> points) {
		// The given list is kept, not copied, and an empty list throws from updateBounds.
		this.points = points;
		updateBounds();
		redrawNeeded = true;
	}

	@Override
	public void copyTo(Shape shape) {
		// closed and the line style are copied before the base fields.
		if (shape instanceof PolylineShape) {
			PolylineShape polylineShape = (PolylineShape) shape;
			polylineShape.setClosed(closed);
			polylineShape.setLineStyle(strokeStyle);
		}
		super.copyTo(shape);
	}
	@Override
	public void setStrokeColor(ThemeColor color) {
		// Null or clear color falls back to the connector color. Fill follows stroke because
		// drawing uses strokeColor.
		if (color == null || ThemeColor.clear.equals(color)) {
			fillColor = ThemeColor.connector;
			strokeColor = ThemeColor.connector;
			redrawNeeded = true;
		} else {
			fillColor = color;
			strokeColor = color;
			redrawNeeded = true;
		}
	}
	
	
	/**
	 * Coordinates are copied in place by index, keeping this shape's point objects. Extra incoming
	 * points are ignored and extra own points keep their values: with three own points and two
	 * incoming, the third stays put.
	 */
	public void updatePoints(ArrayList<Point2D> points) {

		int size = points.size();

		int p = 0;
		for (Point2D point : this.points) {
			if (p < size) {
				point.setFrom(points.get(p));
			}
			p++;
		}
		updateBounds();
		redrawNeeded = true;
	}

	@Override
	public ShapeTextLayout createLayout(Configurable type) {

		// No text gives no layout. The layout is centred on position and is at least 100 wide, so
		// a 60-wide line gets a 100-wide layout.
		ShapeTextLayout layout = null;
		if (text != null) {
			float x = position.getX();
			float y = position.getY();
			float textWidth = maxWidth > 100 ? maxWidth : 100;
			layout = new ShapeTextLayout(this.text, font, x, y, textWidth, height, ApplicationData.storage, scale,
					this);
		}
		return layout;
	}

	@Override
	public boolean contains(Point2D point) {

		boolean found = false;

		// Closed paths are tested against the subdivided curve and open paths against their raw
		// points. Each consecutive pair is checked with GeometryUtils.arrowPoints, the search
		// stops at the first hit, and fewer than two points give false.
		if (closed) {

			ArrayList<Point2D> points = CurveMath.subdivideCurve(this.points);
			int n = points.size();
			for (int i = 0; i < n - 1; i++) {
				Point2D p1 = points.get(i);
				Point2D p2 = points.get(i + 1);
				found = GeometryUtils.isInside(point, GeometryUtils.arrowPoints(p1, p2));
				if (found) {
					break;
				}
			}

		} else {

			int n = getPoints().size();
			for (int i = 0; i < n - 1; i++) {
				Point2D p1 = points.get(i);
				Point2D p2 = points.get(i + 1);
				found = GeometryUtils.isInside(point, GeometryUtils.arrowPoints(p1, p2));
				if (found) {
					break;
				}
			}

		}

		return found;
	}

	public void movePoint(int n, float x, float y) {

		// n must leave room for n+1. The last valid n is size-2; larger values are rejected
		// by this check.
		if (n < 0 || n > (points.size() - 2)) {
			return;
		}

		Point2D p1 = points.get(n);
		Point2D p2 = points.get(n + 1);

		// Only axis-aligned segments move: a horizontal segment shifts by y alone, a vertical one
		// by x alone, and any other orientation is left unchanged. If (0,0)-(50,0) counts as
		// Horizontal, movePoint(0, 5, 8) sets both y values to 8 and ignores the 5.
		GeometryUtils.LineOrientation orientation = GeometryUtils.orientation(p1, p2);
		if (orientation == GeometryUtils.LineOrientation.Horizontal) {
			p1.setY(p1.getY() + y);
			p2.setY(p2.getY() + y);
		} else if (orientation == GeometryUtils.LineOrientation.Vertical) {
			p1.setX(p1.getX() + x);
			p2.setX(p2.getX() + x);
		}

		updateBounds();
		redrawNeeded = true;

	}

	@Override
	public void resize(float dw, float dh) {

		// Scales about the box's minimum corner, half the size before the centre, so that corner
		// stays fixed.
		scaleFrom(new Point2D(position.x - maxWidth / 2f, position.y - height / 2f), dw, dh);
	}

	@Override
	public void scaleFrom(Point2D anchor, float dw, float dh) {

		// dw and dh are multipliers, not deltas: each point is rebuilt from its angle and distance
		// to the anchor, with the horizontal part scaled by dw and the vertical part by dh.
		for (Point2D p : points) {

			double angle = GeometryUtils.angleBetween(anchor, p);
			float distance = GeometryUtils.distance(anchor, p);

			double dx = Math.cos((float) angle) * distance;
			dx *= dw;
			p.setX((float) (anchor.getX() + dx));

			double dy = Math.sin((float) angle) * distance;
			dy *= dh;
			p.setY((float) (anchor.getY() + dy));

		}

		// Bounds are recomputed, and both the text and the vertex data are flagged for rebuild.
		updateBounds();
		textChanged = true;
		redrawNeeded = true;		
	}
}
