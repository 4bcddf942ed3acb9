/*
 * Models a swimlane box: a background rectangle with a fixed-height title header across its top
 * and a row of side-by-side lanes below it, separated by vertical divider lines. Drawing, moving,
 * dirty-marking and reset calls on the figure are forwarded to the header, lanes and dividers so
 * the parts stay in step. The lanes list is kept ordered by centre x through addLane, which
 * splitLane, dragDivider and scaleFrom rely on to find neighbouring lanes and the rightmost lane.
 * splitLane adds a lane and a divider, dragDivider moves a divider and may merge away a lane, and
 * scaleFrom clamps sizes and refits the last lane and the divider ends.
 */
package app.boundary;

import app.render.Canvas2;
import app.shape2.ArrowGridLine;
import app.shape2.BoxShape2;
import app.shape2.GeometryUtils;
import app.shape2.LabeledLine;
import app.shape2.PolylineShape;
import app.shape2.Point2D;
import app.shape2.Shape;
import app.shape2.ShapeType;
import app.theme.ThemeColor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SwimlaneFigure extends BoxShape2 implements BoundaryElement {

    /**
     * Shared by every swimlane: header and lane heights in position units, read by the first
     * constructor, splitLane and scaleFrom whenever they run, so changing them affects later calls
     * on all figures.
     */
    public static float headerHeight = 50f;
    public static float laneHeight = 40f;

    private BoxShape2 header;
    /**
     * Copy-on-write lists, so a list can be changed while another loop is iterating it without a
     * ConcurrentModificationException.
     */
    private CopyOnWriteArrayList<BoxShape2> lanes = new CopyOnWriteArrayList<>();
    private CopyOnWriteArrayList<LabeledLine> dividers = new CopyOnWriteArrayList<>();

    /**
     * Places the header flush with the top edge: centre y 200 and height 300 put the header centre
     * at 200 - 150 + 25 = 75. One full-width lane follows directly below the header, centred at
     * 200 - 150 + 50 + 20 = 120.
     */
    public SwimlaneFigure(Point2D centre, float width, float height) {
        super(centre, width, height);
        shapeType = ShapeType.SWIMLANE;

        header = new BoxShape2(
                new Point2D(
                        centre.x,
                        centre.y
                                - height / 2
                                + headerHeight / 2f),
                width, headerHeight);
        header.setName("Title");
        header.setStrokeColor(ThemeColor.fill);
        BoxShape2 lane = new BoxShape2(
                new Point2D(
                        centre.x,
                        centre.y
                                - height / 2
                                + headerHeight + laneHeight / 2),
                width, laneHeight);

        lane.setName("lane");
        addLane(lane);
    }


    /**
     * Returns the live list, not a copy, so changes made through it alter this figure.
     */
    public List<LabeledLine> getDividers() {
        return dividers;
    }

    public List<BoxShape2> getLanes() {
        return lanes;
    }

    public BoxShape2 getHeader() {
        return header;
    }

    @Override
    public void drawWith(Canvas2 g, float[] dashMode) {

        super.drawWith(g, dashMode);

        header.drawWith(g, dashMode);

        for (BoxShape2 lane : lanes)
            lane.drawWith(g, dashMode);

        for (Shape divider : dividers)
            divider.drawWith(g, dashMode);
    }

    @Override
    public void move(float x, float y) {
        super.move(x, y);
        header.move(x, y);

        for (BoxShape2 lane : lanes)
            lane.move(x, y);

        for (Shape divider : dividers)
            divider.move(x, y);
    }

    // header, lanes and dividers are always marked dirty together with the swimlane.
    @Override
    public void markDirty(boolean dirty) {
        super.markDirty(true);

        header.markDirty(true);

        for (Shape lane : lanes)
            lane.markDirty(true);

        for (Shape divider : dividers)
            divider.markDirty(true);
    }

    @Override
    public Shape copy() {
        ArrayList<Point2D> arrowPoints = new ArrayList<>(this.points.size());

        for (Point2D p : this.points)
            arrowPoints.add(new Point2D(p.getX(), p.getY()));
        ArrayList<BoxShape2> laneCopy = new ArrayList<>();
        for (BoxShape2 lane : this.getLanes())
            laneCopy.add((BoxShape2) lane.copy());
        ArrayList<LabeledLine> dividerCopy = new ArrayList<>();
        for (LabeledLine dividers : this.getDividers())
            dividerCopy.add((LabeledLine) dividers.copy());
        SwimlaneFigure swimlaneFigure = new SwimlaneFigure(
                arrowPoints, (BoxShape2) this.header.copy(), laneCopy, dividerCopy);
        this.copyTo(swimlaneFigure);
        return swimlaneFigure;
    }

    /**
     * Splits the lane under x into two at x. A lane qualifies only when x lies more than
     * snapGridSize inside both of its edges, otherwise false is returned. The chosen lane is
     * resized by the factor (x - leftEdge) / width, and a new lane filling the rest is added below
     * the header. Example: a lane from 0 to 200 with x = 50 gives factor 0.25, so width 50; the
     * new lane is 150 wide, centred at 125.
     */
    public boolean splitLane(float x) {
        float left = position.x + maxWidth / 2, right = position.x - maxWidth / 2, top = position.y - height / 2;
        float itemWidth, adjustment;
        if (x > left - ArrowGridLine.snapGridSize
                && x < right + ArrowGridLine.snapGridSize)
            return false;
        BoxShape2 targetLane = null;
        float leftEdge, rightEdge;
        for (BoxShape2 lane : lanes) {
            leftEdge = lane.getCenter().x - lane.getWidth() / 2 + ArrowGridLine.snapGridSize;
            rightEdge = lane.getCenter().x + lane.getWidth() / 2 - ArrowGridLine.snapGridSize;
            if (x > leftEdge && x < rightEdge) {
                targetLane = lane;
                break;
            }
        }
        if (targetLane == null)
            return false;
        leftEdge = targetLane.getCenter().x - targetLane.getWidth() / 2;
        rightEdge = targetLane.getCenter().x + targetLane.getWidth() / 2;
        itemWidth = x - leftEdge;
        adjustment = itemWidth / targetLane.getWidth();
        targetLane.resize(adjustment, 1);
        itemWidth = rightEdge - x;
        BoxShape2 lane = new BoxShape2(new Point2D(x + itemWidth / 2, top + headerHeight + laneHeight / 2), itemWidth, laneHeight);
        lane.setName("lane");
        addLane(lane);
        ArrayList<Point2D> dividerArrowPoints = new ArrayList<Point2D>();
        // The divider runs from the bottom of the header to the bottom of the figure, the same
        // span scaleFrom restores after a resize.
        dividerArrowPoints.add(new Point2D(x, position.y - height / 2 + headerHeight));
        dividerArrowPoints.add(new Point2D(x, position.y + height / 2));
        LabeledLine divider = new LabeledLine(dividerArrowPoints);
        divider.setStrokeWidth(1f);
        dividers.add(divider);
        return true;
    }

    @Override
    public void reset() {
        super.reset();
        header.reset();
        for (Shape lane : lanes)
            lane.reset();
        for (Shape divider : dividers)
            divider.reset();
    }

    @Override
    public boolean contains(Point2D point) {

        // Check against the main swimlane figure (background)
        // Inside the main swimlane
        for (int i = 0; i < super.getPoints().size() - 1; i++)
            if (GeometryUtils.isInside(point, GeometryUtils.arrowPoints(super.getPoints().get(i), super.getPoints().get(i + 1))))
                return true;
        // Last edge
        if (GeometryUtils.isInside(point, GeometryUtils.arrowPoints(super.getPoints().get(0), super.getPoints().get(super.getPoints().size() - 1))))
            return true;

        // Check against the header
        if (header.contains(point))
            return true;

        // Check against each lane
        for (Shape lane : lanes) {
            if (lane.contains(point))
                return true;
        }

        // If none of the components contain the point, return false
        return false;
    }

    @Override
    public void setStrokeColor(ThemeColor color) {
        super.setStrokeColor(color);

        header.markDirty(true);

        for (Shape lane : lanes)
            lane.setStrokeColor(color);
    }

    /**
     * Rebuilds a figure from parts that already exist, as copy does; lanes go through addLane so
     * they are re-sorted by centre x, and each divider gets stroke width 1 like the ones splitLane
     * creates.
     */
    public SwimlaneFigure(ArrayList<Point2D> points, BoxShape2 header, ArrayList<BoxShape2> lanes, ArrayList<LabeledLine> dividers) {
        super.setPoints(points);

        shapeType = ShapeType.SWIMLANE;
        this.header = header;
        header.setStrokeColor(ThemeColor.fill);
        for (BoxShape2 lane : lanes)
            addLane(lane);
        for (LabeledLine divider : dividers) {
            divider.setStrokeWidth(1f);
            this.dividers.add(divider);
        }
    }

    @Override
    public boolean overlaps(Shape shape) {
        float laneArea = this.maxWidth * this.height;
        float figureArea = shape.getHeight() * shape.getWidth();
        return super.contains(shape.getCenter()) && laneArea > figureArea;
    }

    @Override
    public void resize(float widthDelta, float heightDelta) {
        scaleFrom(new Point2D(position.x - maxWidth / 2, position.y - height / 2), widthDelta, heightDelta);
    }

    @Override
    public void scaleFrom(Point2D origin, float widthDelta, float heightDelta) {
        float left = position.x - maxWidth / 2, right, top = position.y - height / 2;
        // Needs at least one lane, since an empty list throws IndexOutOfBoundsException here;
        // because lanes are sorted, the last entry is the rightmost.
        BoxShape2 rightest = lanes.get(lanes.size() - 1);
        right = rightest.getCenter().x - rightest.getWidth() / 2 + ArrowGridLine.snapGridSize - left;
        float minWidth = Math.max(right, 50);
        if (maxWidth * widthDelta < minWidth || height * heightDelta < 100) {
            if (maxWidth * widthDelta < minWidth)
                widthDelta = minWidth / maxWidth;
            if (height * heightDelta < 100)
                heightDelta = 100 / height;
        }
        super.scaleFrom(origin, widthDelta, heightDelta);
        header.scaleFrom(origin, widthDelta, 1f);

        // The last lane is resized by the span from its left edge to the figure's new right edge
        // over its current width, so it takes up the whole change in width.
        float newRight = position.x + maxWidth / 2;
        float originalRight = rightest.getCenter().x - rightest.getWidth() / 2;
        rightest.resize((newRight - originalRight) / rightest.getWidth(), 1);
        top = position.y - height / 2 + headerHeight;
        float bottom = position.y + height / 2;
        // Divider ends are pinned to the header bottom and the figure bottom to span the new
        // height; only two-point dividers are edited, but every divider is marked dirty.
        for (LabeledLine divider : dividers) {
            if (divider.getPoints().size() == 2) {
                divider.getPoints().get(0).y = top;
                divider.getPoints().get(1).y = bottom;
            }
            divider.markDirty(true);
        }
    }

    @Override
    public void setPaint(ThemeColor paint) {

        super.setPaint(paint);

        header.markDirty(true);

        for (Shape lane : lanes)
            lane.setPaint(paint);

        for (Shape divider : dividers)
            divider.setPaint(paint);
    }

    /**
     * Inserts at the index of the first lane whose centre x is not less than the new one, keeping
     * the list ordered left to right. Example: centres 100 and 300 with a new lane at 200 give
     * count 1, so it lands between them; an equal centre goes before the existing lane.
     */
    private void addLane(BoxShape2 lane) {
        int count = 0;
        Iterator<BoxShape2> laneIterator = lanes.iterator();
        while (laneIterator.hasNext() && laneIterator.next().getCenter().x < lane.getCenter().x)
            count++;
        lanes.add(count, lane);
    }

    /**
     * Moves a divider by delta, widening one neighbouring lane and narrowing the other; with
     * confirm set, a neighbour narrower than 10 is removed. Returns true only when a lane is
     * removed.
     */
    public boolean dragDivider(PolylineShape divider, float delta, float y, boolean confirm) {
        float x = divider.getCenter().x;
        BoxShape2 leftLane = null, rightLane = null;
        // Since lanes are in x order, leftLane ends as the last lane centred at or left of the
        // divider, with a tolerance of 1, and rightLane as the first one centred at or right of
        // it.
        for (BoxShape2 lane : lanes) {
            if (lane.getCenter().x - 1 <= x)
                leftLane = lane;
            if (lane.getCenter().x + 1 >= x) {
                rightLane = lane;
                break;
            }
        }
        if (leftLane == null || rightLane == null)
            return false;

        x += delta;

        float leftRight = leftLane.getCenter().x - leftLane.getWidth() / 2;
        float rightLeft = rightLane.getCenter().x + rightLane.getWidth() / 2;
        Point2D leftAnchor = new Point2D(leftRight, leftLane.getCenter().y);
        Point2D rightAnchor = new Point2D(rightLeft, rightLane.getCenter().y);
        // Each lane scales about its outer edge, so only the shared edge moves: widths 100 and 80
        // with delta 20 give factors 1.2 and 0.75, so 120 and 60. Nothing moves when the new x
        // would leave the span of the two lanes.
        if (x > leftRight && x < rightLeft) { // still inside
            divider.move(delta, y);
            leftLane.scaleFrom(leftAnchor, (leftLane.getWidth() + delta) / leftLane.getWidth(), 1);
            rightLane.scaleFrom(rightAnchor, (rightLane.getWidth() - delta) / rightLane.getWidth(), 1);
        }

        if (confirm) {

            // The surviving neighbour is widened by the removed lane's width about its outer edge,
            // keeping the pair's total width.
            if (leftLane.getWidth() < 10) {
                lanes.remove(leftLane);
                dividers.remove(divider);
                rightLane.scaleFrom(rightAnchor, (leftLane.getWidth() + rightLane.getWidth()) / rightLane.getWidth(), 1);
                return true;
            }
            if (rightLane.getWidth() < 10) {
                lanes.remove(rightLane);
                dividers.remove(divider);
                leftLane.scaleFrom(leftAnchor, (leftLane.getWidth() + rightLane.getWidth()) / leftLane.getWidth(), 1);
                return true;
            }
        }
        return false;
    }

    /**
     * Replaces all lanes and dividers; lanes are re-sorted by centre x through addLane, while
     * dividers keep the order given.
     */
    public void setContents(ArrayList<BoxShape2> lanes, ArrayList<LabeledLine> dividers) {
        this.lanes.clear();
        this.dividers.clear();
        for (BoxShape2 lane : lanes)
            addLane(lane);

        for (LabeledLine divider : dividers)
            this.dividers.add(divider);
    }
}
