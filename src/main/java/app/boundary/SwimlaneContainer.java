/*
 * Horizontal swimlane container built from a BoxShape2 outline, a title box on the left edge, lane
 * boxes kept sorted by center y, and divider lines between lanes. The first constructor lays out
 * the title and one lane. splitLane cuts a lane at a y position and adds a divider, resizeDivider
 * moves a divider and can drop a lane that becomes too thin, and setContents replaces both lists.
 * Move, draw, reset and dirty calls are passed on to the title, lanes and edges. scaleFrom
 * enforces a minimum size and stretches the last lane and the dividers to the new outline.
 */
package app.boundary;

import app.render.Canvas2;
import app.shape2.ArrowGridLine;
import app.shape2.BoxShape2;
import app.shape2.GeometryUtils;
import app.shape2.LabeledLine;
import app.shape2.Point2D;
import app.shape2.PolylineShape;
import app.shape2.Shape;
import app.shape2.ShapeType;
import app.theme.ThemeColor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SwimlaneContainer extends BoxShape2 implements BoundaryElement {
	
	/**
	 * Kept in top-to-bottom order by insertLane, which scaleFrom and resizeDivider rely on;
	 * copy-on-write lists give each loop a snapshot, so changes made during iteration do not
	 * throw.
	 */
	private CopyOnWriteArrayList<BoxShape2> lanes = new CopyOnWriteArrayList();
	private CopyOnWriteArrayList<LabeledLine> edges = new CopyOnWriteArrayList();
	private BoxShape2 titleBox;
	
	/**
	 * Static and shared by all containers; titleWidth also sets the x where lanes and dividers
	 * start.
	 */
	public static float titleWidth = 50;
	public static float laneWidth = 40;
	
	public SwimlaneContainer(Point2D p, float w, float h) {
		super(p, w, h);
		shapeType = ShapeType.HSWIMLANE;
		float halfWidth = w / 2;
		//title box on the left edge, followed by the first lane
		titleBox = new BoxShape2(new Point2D(p.x - halfWidth + titleWidth / 2, p.y), titleWidth, h);
		titleBox.setName("Title");
		titleBox.setAngle(-90);
		titleBox.setStrokeColor(ThemeColor.fill);
		BoxShape2 firstLane = new BoxShape2(new Point2D(p.x - halfWidth + titleWidth + laneWidth / 2, p.y), laneWidth, h);
		firstLane.setName("lane");
		firstLane.setAngle(-90);
		insertLane(firstLane);
	}
	
	public List<LabeledLine> getEdges() {
		return edges;
	}

	public List<BoxShape2> getLanes() {
		return lanes;
	}

	public BoxShape2 getTitleBox() {
		return titleBox;
	}


	@Override public void drawWith(Canvas2 c, float[] t) {
		super.drawWith(c, t);
		titleBox.drawWith(c, t);
		for (Shape lane: lanes) {
			lane.drawWith(c, t);
		}
		for (Shape edge: edges) {
			edge.drawWith(c, t);
		}
	}
	
	@Override public void move(float dx, float dy) {
		super.move(dx, dy);
		titleBox.move(dx, dy);
		for (BoxShape2 lane: lanes) {
			lane.move(dx, dy);
		}
		for (Shape edge: edges) {
			edge.move(dx, dy);
		}
	}

	@Override public void markDirty(boolean o) {
		super.markDirty(true);
		titleBox.markDirty(true);
		for (Shape lane: lanes) {
			lane.markDirty(true);
		}
		for (Shape edge: edges) {
			edge.markDirty(true);
		}
	}

	@Override public Shape copy() {
		// Outline points, lanes and edges are copied one by one and handed to the second
		// constructor, which does not build a default title or lane.
		ArrayList<Point2D> results = new ArrayList(points.size());
		for (Point2D p: points) {
			results.add(new Point2D(p.getX(), p.getY()));
		}
		ArrayList<BoxShape2> results2 = new ArrayList();
		for (BoxShape2 p: getLanes()) {
			results2.add((BoxShape2) p.copy());
		} 
		ArrayList<LabeledLine> results3 = new ArrayList();
		for (LabeledLine p: getEdges()) {
			results3.add((LabeledLine) p.copy());
		}

		SwimlaneContainer newShape = new SwimlaneContainer(results, (BoxShape2) titleBox.copy(), results2, results3);
		copyTo(newShape);
		return newShape;
	}
	

	/* Splits the lane under posY into two lanes and adds a divider edge at posY */
	public boolean splitLane(float posY) {
		
		float worldY = this.position.y;
		float worldTall = this.height;
		float xPosition = this.position.x - this.maxWidth / 2;

		if (posY > worldY + worldTall / 2 - ArrowGridLine.snapGridSize
				&& posY < worldY - worldTall / 2 + ArrowGridLine.snapGridSize) {
			return false;
		}
		BoxShape2 lowerLane = null;
		//Find which lane is selected
		for (BoxShape2 lane: lanes) {
			// A lane is picked only if posY lies at least snapGridSize inside both its top and its
			// bottom; otherwise the method returns false.
			float laneCY = lane.getCenter().y;
			if (posY > laneCY - lane.getHeight() / 2 + ArrowGridLine.snapGridSize 
					&& posY < laneCY + lane.getHeight() / 2 - ArrowGridLine.snapGridSize) {
				lowerLane = lane;
				break;
			}
		}
		if (lowerLane == null) {
			return false;
		}
		
		// Example: a lane from 100 to 180 split at 130 is resized by 30/80 to keep 30, and a new
		// lane 50 tall is centered at 155.
		float laneCY2 = lowerLane.getCenter().y;
		float laneY0 = laneCY2 - lowerLane.getHeight() / 2;
		float laneY1 = laneCY2 + lowerLane.getHeight() / 2;
		float laneTall1 = posY - laneY0;
		float laneTall2 = laneY1 - posY;

		lowerLane.resize(1.0f, laneTall1 / lowerLane.getHeight());
		// The new lane sits in the lane column just below posY, and insertLane keeps the list
		// sorted; the divider runs from the title's right edge to the container's right edge at
		// posY.
		Point2D newCenter = new Point2D(xPosition + titleWidth + laneWidth / 2, posY + laneTall2 / 2);
		BoxShape2 newLane = new BoxShape2(newCenter, laneWidth,  laneTall2);
		newLane.setName("lane");
		newLane.setAngle(-90);

		insertLane(newLane);
		ArrayList<Point2D> newPoints = new ArrayList();
		newPoints.add(new Point2D(this.position.x - this.maxWidth / 2 + titleWidth, posY));
		newPoints.add(new Point2D(this.position.x + this.maxWidth / 2, posY));
		LabeledLine newEdge = new LabeledLine(newPoints);
		newEdge.setStrokeWidth(1.0f);
		edges.add(newEdge);
		
		return true;
	}


	@Override
	public void reset() {
		super.reset();
		titleBox.reset();
		for (Shape lane: lanes) {
			lane.reset();
		}
		for (Shape edge: edges) {
			edge.reset();
		}
	}
	

	/* Overloaded contains() to check if point is in the title box as well */
	@Override
	public boolean contains(Point2D m) {
		int i, j;
		for (i = 0, j = super.getPoints().size() - 1; i < j; i++) {
			if (GeometryUtils.isInside(m, GeometryUtils.arrowPoints(super.getPoints().get(i), super.getPoints().get(i + 1)))) {
				return true;
			}
		}
		if (GeometryUtils.isInside(m, GeometryUtils.arrowPoints(super.getPoints().get(0), super.getPoints().get(j)))) {
			return true;
		}
		// Beyond the outline bands, the title box and each lane also count as a hit.
		if (titleBox.contains(m)) {
			return true;
		}
		for (Shape lane: lanes) {
			if (lane.contains(m)) {
				return true;
			}
		}
		return false;
	}
	
	@Override
	public void setStrokeColor(ThemeColor rgb) {
		super.setStrokeColor(rgb);
		// Lanes take the new colour, while the title box is only marked dirty and its stroke
		// colour is not changed here.
		titleBox.markDirty(true);
		for (Shape lane: lanes) {
			lane.setStrokeColor(rgb);
		}
	}
	
	public SwimlaneContainer(ArrayList<Point2D> points2, BoxShape2 titleBox2, ArrayList<BoxShape2> lanes2, ArrayList<LabeledLine> edges2) {
		// Lanes go through insertLane, so they end up sorted whatever order the list has; edges
		// are set to stroke width 1.
		super.setPoints(points2);
		shapeType = ShapeType.HSWIMLANE;
		titleBox = titleBox2;
		titleBox.setStrokeColor(ThemeColor.fill);
		for (BoxShape2 box: lanes2) {
			this.insertLane(box);
		}
		for (LabeledLine edge: edges2) {
			edge.setStrokeWidth(1.0f);
			edges.add(edge);
		}
	}
	
	@Override
	public boolean overlaps(Shape n) {
		//Only a shape with its center inside and a smaller area counts as contained.
		float area1 = this.maxWidth * this.height;
		float area2 = n.getHeight() * n.getWidth();
		// Uses the box's own contains, not the override above, so the center is tested against the
		// outline box only.
		return super.contains(n.getCenter()) && area1 > area2;
	}
	
	@Override public void resize(float w2, float h2) {
		// Anchored at the top-left corner, so the title side and top edge stay put.
		scaleFrom(new Point2D(position.x - maxWidth / 2, position.y - height / 2), w2, h2);
	}
	
	@Override public void scaleFrom(Point2D anchor, float w2, float h2) {
		//set a 50 limit, unless lanes are taller than that
		float limitY = position.y - height / 2;
		BoxShape2 lastLane = lanes.get(lanes.size() - 1);
		// The height floor is the distance from the container top to snapGridSize below the last
		// lane's top, but never under 50; e.g. a last lane starting 120 below the top gives 120
		// plus snapGridSize.
		float workerLimit = lastLane.getCenter().y - lastLane.getHeight() / 2 + ArrowGridLine.snapGridSize - limitY;
		if (!(workerLimit > 50)) {
			workerLimit = 50;
		}
		//Don't allow to shrink too much. Check horizontal and vertical separately
		if (maxWidth * w2 >= 50 && (height * h2 >= workerLimit)) {
		} else {
			// Width is raised only if it would drop under 50, e.g. maxWidth 200 and w2 0.2 give w2
			// = 0.25.
			if (w2 * maxWidth < 50) {
				w2 = 50 / maxWidth;
			}
			if (h2 * height < workerLimit) {
				h2 = workerLimit / height;
			}
		}
		super.scaleFrom(anchor, w2, h2);
		// The title box scales only vertically so it keeps titleWidth; the last lane is then
		// resized by the gap from its top to the new bottom over its height, e.g. a lane from 100
		// to 140 with the bottom now at 180 gets factor 80/40 = 2.
		titleBox.scaleFrom(anchor, 1.0f, h2);
		//resize last lane to reach the bottom of the container
		lastLane.resize(1.0f, ((position.y + height/2) - (lastLane.getCenter().y - lastLane.getHeight() / 2))
				/ lastLane.getHeight());
		
		//Edges with 2 points are stretched to the new boundaries
		float xPos1 = position.x - maxWidth / 2 + titleWidth;
		float xPos2 = position.x + maxWidth / 2;
		for (LabeledLine edge: edges) {
			// Dividers with any other point count are left in place and only marked dirty.
			if (edge.getPoints().size() == 2) {
				edge.getPoints().get(0).setX( xPos1);
				edge.getPoints().get(1).setX( xPos2);
			}
			edge.markDirty(true);
		}
	}
	
	@Override public void setPaint(ThemeColor c) {
		super.setPaint(c);
		titleBox.markDirty(true);
		for (Shape lane: lanes) {
			lane.setPaint(c);
		}
		for (Shape edge: edges) {
			edge.setPaint(c);
		}
	}
	
	private void insertLane(BoxShape2 lane) {
		int pos = 0;
		// Stops at the first lane whose center y is not smaller, so ties go before existing lanes;
		// e.g. centers 10, 50, 90 and a new lane at 60 give index 2.
		for (BoxShape2 container: lanes) {
			if (container.getCenter().y < lane.getCenter().y) {
				pos++;
			} else {
				break;
			}
		}
		lanes.add(pos, lane);
	}

	
	//When resizing within the swimlane, the target space is shared between two swimlanes
	//The dragging divider will move up/down, making room for one lane and shrinking the other.
	//Return true if we removed the selected item.
	public boolean resizeDivider(PolylineShape selectedLine, float dx, float dy, boolean removeEmpty) {
		float posY = selectedLine.getCenter().y;
		BoxShape2 upperLane = null;
		BoxShape2 lowerLane = null;
		Iterator<BoxShape2> it = lanes.iterator();
		BoxShape2 lash = null;
		// Walking the sorted lanes, lanes centred above the divider set upperLane, and the loop
		// stops at the first lane centred no more than 1 above it, which becomes lowerLane; a lane
		// within 1 of posY can be both.
		while (it.hasNext()) {
			lash = it.next();
			if (lash.getCenter().y - 1 <= posY) {
				upperLane = lash;
			}
			if (lash.getCenter().y + 1 >= posY) {
				lowerLane = lash;
				break;
			}
		}
		if (upperLane == null || lowerLane == null) {
			return false;
		}
		float newY = posY + dy;
		float upLimit = upperLane.getCenter().y - upperLane.getHeight() / 2; 
		float lowLimit = lowerLane.getCenter().y + lowerLane.getHeight() / 2; 
		float newHt1 = upperLane.getHeight() + dy;
		float newHt2 = lowerLane.getHeight() - dy;
		Point2D UpContactPoint = new Point2D(upperLane.getCenter().x, upperLane.getCenter().y - upperLane.getHeight() / 2);
		Point2D LowContactPoint = new Point2D(lowerLane.getCenter().x, lowerLane.getCenter().y + lowerLane.getHeight() / 2);
		
		// The move is applied only while the divider stays strictly between the upper lane's top
		// and the lower lane's bottom; each lane scales from its outer edge, e.g. heights 60 and
		// 40 with dy 10 become 70 and 30.
		if (newY > upLimit && newY < lowLimit) {
			selectedLine.move(dx, dy);
			
			upperLane.scaleFrom(UpContactPoint, 1.0f, newHt1 / upperLane.getHeight());
			lowerLane.scaleFrom(LowContactPoint, 1.0f, newHt2 / lowerLane.getHeight());
		}
		// A lane under 10 tall is removed with the divider, and the other lane is stretched from
		// its outer edge by the combined height; true tells the caller the selected line is gone.
		if (removeEmpty) {
					if (upperLane.getHeight() < 10) {
						lanes.remove(upperLane);
						edges.remove(selectedLine);
						lowerLane.scaleFrom(LowContactPoint, 1.0f, (upperLane.getHeight() + lowerLane.getHeight()) / lowerLane.getHeight());
						return true;
					} else if (lowerLane.getHeight() < 10) {
						lanes.remove(lowerLane);
						edges.remove(selectedLine);
						upperLane.scaleFrom(UpContactPoint, 1.0f, (upperLane.getHeight() + lowerLane.getHeight()) / upperLane.getHeight());
						return true;
					}
		}
		return false;
	}

	
	//Replaces all lanes and edges; lanes are kept ordered by their vertical position.
	public void setContents(ArrayList<BoxShape2> lanes2, ArrayList<LabeledLine> edges2) {
		// Lanes are re-sorted through insertLane, while edges keep the given order and their own
		// stroke width.
		lanes.clear();
		edges.clear();
		for (BoxShape2 lane: lanes2) {
			this.insertLane(lane);
		}
		for (LabeledLine line: edges2) {
			edges.add(line);
		}
	}
	

}
