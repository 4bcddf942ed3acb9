/*
 * Builds the background grid as pairs of endpoints, one pair per vertical or horizontal line,
 * uploads them to a direct float buffer and draws them with GL_LINES through the canvas shader.
 * The static helpers snap points, values and shapes to multiples of snapGridSize. They share only
 * the two static size fields and never touch a grid instance. Changing the line style or calling
 * markDirty sets dirty, which makes the next drawWith rebuild the vertex buffer from points.
 */
package app.shape2;

import android.opengl.GLES20;

import app.draw.ShapeTextLayout;
import app.text.Configurable;
import app.render.Canvas2;
import app.shape2.PolylineShape.LineStyle;
import app.theme.ThemeColor;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;

public class ArrowGridLine extends BaseShape {

	/**
	 * Cached vertex data rebuilt by drawWith; cachedPointCount and vertexCount describe what it
	 * currently holds.
	 */
	private FloatBuffer vertexBuffer;
	private ArrayList<Float> floatValues = new ArrayList<Float>();
	private int vertexCount = 0;
	private boolean dirty = false;
	/**
	 * Flat list of endpoint pairs: entries 2k and 2k+1 form one grid line, and both buildPath and
	 * the GL_LINES draw depend on that pairing.
	 */
	private ArrayList<Point2D> points = new ArrayList<Point2D>();
	private int cachedPointCount = 0;
	private LineStyle lineStyle = LineStyle.SOLID;
	public static float gridCellSize = 20;
	/**
	 * snapGridSize is copied from gridCellSize once, when the class loads, so assigning
	 * gridCellSize later leaves snapGridSize at its old value.
	 */
	public static float snapGridSize = gridCellSize;

	/**
	 * Creates the grid lines covering an area of maxX * gridCellSize by
	 * maxY * gridCellSize.
	 */

	public ArrowGridLine(float maxX, float maxY, float gridCellSize) {
		super();
		shapeType = ShapeType.LINE;
		setPaint(ThemeColor.grid);
		setStrokeColor(ThemeColor.grid);
		strokeWidth = 1;

		// The parameter gridCellSize shadows the static field, and the loop bound converts the
		// area, maxX times the parameter, into a count of static-sized cells. With maxX 3 and both
		// sizes 20 the bound is 3, so i runs from -1 to 2 and vertical lines sit at x = -20, 0, 20
		// and 40, each spanning from y = -20 to y = maxY * 20.
		for (int i = -1; i < maxX * gridCellSize / ArrowGridLine.gridCellSize; i++) {
			points.add(new Point2D(i * ArrowGridLine.gridCellSize, -ArrowGridLine.gridCellSize));
			points.add(new Point2D(i * ArrowGridLine.gridCellSize, maxY * gridCellSize));
		}
		// Horizontal lines are built the same way, each running from x = -cell to x = maxX *
		// gridCellSize.
		for (int i = -1; i < maxY * gridCellSize / ArrowGridLine.gridCellSize; i++) {
			points.add(new Point2D(-ArrowGridLine.gridCellSize, i * ArrowGridLine.gridCellSize));
			points.add(new Point2D(maxX * gridCellSize, i * ArrowGridLine.gridCellSize));
		}

	}

	/**
	 * Solid style returns the endpoint pairs unchanged. Dashed style cuts each pair into dashes of
	 * length gap separated by equal gaps, emitting two vertices per dash so the result stays
	 * pair-aligned for GL_LINES.
	 */
	private ArrayList<Point2D> buildPath() {
		ArrayList<Point2D> vertexes = new ArrayList<Point2D>();
		if (points.size() >= 2) {
			if (lineStyle == LineStyle.SOLID) {
				vertexes.addAll(points);
			} else {
				float gap = 10;
				for (int i = 0; i + 1 < points.size(); i += 2) {
					Point2D p1 = points.get(i);
					Point2D p2 = points.get(i + 1);
					float length = GeometryUtils.distance(p1, p2);
					// For a 50-long line, s = 0, 20 and 40 give dashes 0-10, 20-30 and 40-50;
					// Math.min keeps the last dash from running past the end point.
					for (float s = 0; s < length; s += 2 * gap) {
						vertexes.add(GeometryUtils.offsetAlong(p1, p2, s));
						vertexes.add(GeometryUtils.offsetAlong(p1, p2, Math.min(s + gap, length)));
					}
				}
			}
		}
		return vertexes;
	}


	@Override
	public LineStyle getLineStyle() {
		return lineStyle;
	}

	@Override
	public void setLineStyle(LineStyle textFormat) {
		this.lineStyle = textFormat;
		dirty = true;
	}

	/**
	 * Draw the line specified as an array of Point2Ds with the specified
	 * matrix.
	 */
	@Override
	public void drawWith(Canvas2 c, float[] matrix) {

		int numPoints = points.size();
		// Fewer than two points cannot form a segment, so nothing is drawn.
		if (numPoints < 2) {
			return;
		}

		// Rebuilds on the first draw, after a style change or markDirty(true), or when the point
		// count changed; otherwise the buffer from the previous frame is reused.
		if (vertexBuffer == null || dirty || cachedPointCount != numPoints) {

			ArrayList<Point2D> vertexes = buildPath();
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
			dirty = false;
			cachedPointCount = numPoints;
			vertexCount = numVertexes;
		}

		float[] spareValues = new float[4];
		spareValues[0] = strokeColor.red;
		spareValues[1] = strokeColor.green;
		spareValues[2] = strokeColor.blue;
		spareValues[3] = strokeColor.alpha;

		GLES20.glUseProgram(c.shader.program);
		// Rewound before it is handed to GL, because the attribute pointer starts at the buffer's
		// current position.
		vertexBuffer.position(0);
		GLES20.glEnableVertexAttribArray(c.shader.positionLocation);
		GLES20.glVertexAttribPointer(c.shader.positionLocation, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer);

		GLES20.glUniformMatrix4fv(c.shader.matrixLocation, 1, false, matrix, 0);

		spareValues[0] = strokeColor.red;
		spareValues[1] = strokeColor.green;
		spareValues[2] = strokeColor.blue;
		spareValues[3] = strokeColor.alpha;

		// Both styles draw GL_LINES because buildPath keeps the vertices in pairs in either case.
		if (lineStyle.equals(LineStyle.SOLID)) {
			GLES20.glLineWidth(strokeWidth);
			GLES20.glUniform4fv(c.shader.colorLocation, 1, spareValues, 0);
			GLES20.glDrawArrays(GLES20.GL_LINES, 0, vertexCount);
		} else {
			GLES20.glLineWidth(strokeWidth);
			GLES20.glUniform4fv(c.shader.colorLocation, 1, spareValues, 0);
			GLES20.glDrawArrays(GLES20.GL_LINES, 0, vertexCount);
		}

		GLES20.glDisableVertexAttribArray(c.shader.positionLocation);
	}

	/**
	 * Rounds each coordinate to the nearest multiple of snapGridSize, taking the remainder as a
	 * magnitude so that negatives work too. With size 20, 27 becomes 20 and -13 becomes -20. A
	 * remainder of exactly half rounds toward zero, and 0 stays 0.
	 */
	public static void snapPointToGrid(Point2D p) {

		float x = Math.abs(p.getX() % snapGridSize);
		float y = Math.abs(p.getY() % snapGridSize);

		if (x > snapGridSize / 2f) {
			if (p.getX() > 0) {
				p.setX(p.getX() + (snapGridSize - x));
			} else {
				p.setX(p.getX() - (snapGridSize - x));
			}
		} else {
			if (p.getX() > 0) {
				p.setX(p.getX() - x);
			} else {
				p.setX(p.getX() + x);
			}
		}
		if (y > snapGridSize / 2f) {
			if (p.getY() > 0) {
				p.setY(p.getY() + (snapGridSize - y));
			} else {
				p.setY(p.getY() - (snapGridSize - y));
			}
		} else {
			if (p.getY() > 0) {
				p.setY(p.getY() - y);
			} else {
				p.setY(p.getY() + y);
			}
		}

	}

	/**
	 * Snaps the corner that lies half the size before the centre, then restores the centre offset,
	 * so a shape's edges land on the grid rather than its centre. With size 20 and width 30, a
	 * centre x of 41 gives a corner of 26, which snaps to 20, so the centre becomes 35.
	 */
	public static void snapCenterToGrid(Point2D p, float width, float height) {
		float dw = width / 2f;
		float dh = height / 2f;
		Point2D n = new Point2D(p.x - dw, p.y - dh);

		float x = Math.abs(n.getX() % snapGridSize);
		float y = Math.abs(n.getY() % snapGridSize);

		if (x > snapGridSize / 2f) {
			if (n.getX() > 0) {
				n.setX(n.getX() + (snapGridSize - x));
			} else {
				n.setX(n.getX() - (snapGridSize - x));
			}
		} else {
			if (n.getX() > 0) {
				n.setX(n.getX() - x);
			} else {
				n.setX(n.getX() + x);
			}
		}
		if (y > snapGridSize / 2f) {
			if (n.getY() > 0) {
				n.setY(n.getY() + (snapGridSize - y));
			} else {
				n.setY(n.getY() - (snapGridSize - y));
			}
		} else {
			if (n.getY() > 0) {
				n.setY(n.getY() - y);
			} else {
				n.setY(n.getY() + y);
			}
		}
		p.x = n.x + dw;
		p.y = n.y + dh;
	}

	/**
	 * Snaps a duplicate of the centre, then moves the shape by the difference, so the shape's own
	 * move logic updates its points and bounds.
	 */
	public static void snapShapeToGrid(Shape shape) {
		Point2D p = shape.getCenter();
		float width = shape.getWidth();
		float height = shape.getHeight();
		Point2D from = p.duplicate();
		snapCenterToGrid(from, width, height);
		shape.move(from.x - p.x, from.y - p.y);
	}

	/**
	 * gridScale multiplies the snap size: with snapGridSize 20 and gridScale 2, an x of 47 snaps
	 * to 40. A gridScale of 0 makes the remainder NaN, and that NaN then reaches the coordinate.
	 */
	public static void snapXToGrid(Point2D p, int gridScale) {

		float size = snapGridSize * gridScale;
		float x = Math.abs(p.getX() % size);

		if (x > size / 2f) {
			if (p.getX() > 0) {
				p.setX(p.getX() + (size - x));
			} else {
				p.setX(p.getX() - (size - x));
			}
		} else {
			if (p.getX() > 0) {
				p.setX(p.getX() - x);
			} else {
				p.setX(p.getX() + x);
			}
		}
	}

	public static void snapCenteredTo(Point2D p, Shape shape) {

		// Uses the same corner-based snap as snapCenterToGrid, with the size read from the shape.
		Point2D n = new Point2D(p.x - shape.getWidth() / 2f, p.y - shape.getHeight() / 2f);

		float x = Math.abs(n.getX() % snapGridSize);
		float y = Math.abs(n.getY() % snapGridSize);

		if (x > snapGridSize / 2f) {
			if (n.getX() > 0) {
				n.setX(n.getX() + (snapGridSize - x));
			} else {
				n.setX(n.getX() - (snapGridSize - x));
			}
		} else {
			if (n.getX() > 0) {
				n.setX(n.getX() - x);
			} else {
				n.setX(n.getX() + x);
			}
		}
		if (y > snapGridSize / 2f) {
			if (n.getY() > 0) {
				n.setY(n.getY() + (snapGridSize - y));
			} else {
				n.setY(n.getY() - (snapGridSize - y));
			}
		} else {
			if (n.getY() > 0) {
				n.setY(n.getY() - y);
			} else {
				n.setY(n.getY() + y);
			}
		}
		p.x = n.x + shape.getWidth() / 2f;
		p.y = n.y + shape.getHeight() / 2f;
	}

	/**
	 *
	 * @param p
	 * @param gridScale
	 *            is proportion of the snapGridSize to snap to.
	 */
	public static void snapYToGrid(Point2D p, int gridScale) {

		float size = snapGridSize * gridScale;
		float y = Math.abs(p.getY() % size);

		if (y > size / 2f) {
			if (p.getY() > 0) {
				p.setY(p.getY() + (size - y));
			} else {
				p.setY(p.getY() - (size - y));
			}
		} else {
			if (p.getY() > 0) {
				p.setY(p.getY() - y);
			} else {
				p.setY(p.getY() + y);
			}
		}
	}

	/**
	 * @param gridScale
	 *            is proportion of the snapGridSize to snap to.
	 */
	public static float snapValueX(float value, int gridScale) {

		// Returns the nearest multiple of the scaled size without changing any object; ties and
		// signs are handled as in snapPointToGrid.
		float size = snapGridSize * gridScale;
		float x = Math.abs(value % size);
		if (x > size / 2f) {
			if (value > 0) {
				value = value + (size - x);
			} else {
				value = value - (size - x);
			}
		} else {
			if (value > 0) {
				value = value - x;
			} else {
				value = value + x;
			}
		}

		return value;
	}

	/**
	 * Unlike snapValueX, this rounds up rather than to the nearest value: with size 20, 23 becomes
	 * 40 and -23 becomes -20. A remainder of 0.1 or less is left alone, so a value just above a
	 * grid line stays where it is.
	 */
	public static float snapValueY(float value, int gridScale) {

		float size = snapGridSize * gridScale;
		float x = Math.abs(value % size);
		if (x > 0.1) {
			if (value > 0) {
				value = value + (size - x);
			} else {
				value = value + x;
			}
		}

		return value;
	}

	@Override
	public Shape copy() {
		return null;
	}

	@Override
	public void markDirty(boolean b) {
		// Passing true forces drawWith to rebuild the vertex buffer on its next call.
		dirty = b;
	}

	@Override
	public void move(float x, float y) {

	}

	@Override
	public boolean contains(Point2D p) {

		return false;
	}

	@Override
	public void resize(float x, float y) {
	}

	@Override
	public void scaleFrom(Point2D anchor, float dw, float dh) {
	}

	@Override
	public ShapeTextLayout createLayout(Configurable textFormat) {
		return null;
	}

}
