/*
 * Pop-up palette of arrowhead choices. buildPalette creates a translucent frame and fourteen 32x32
 * items, each with a commit listener that restyles one end of the selected connector. placeAt then
 * lays the items out in rows of three under an anchor point. buildPalette must run before placeAt
 * or draw, because both read the frame and the item list it sets. The selected connector and arrow
 * end are set from outside and read by the listeners only when an item commits, so they must be
 * current at that moment.
 */
package app.canvas.ui;

import app.render.Canvas2;
import app.shape2.ArrowConnector;
import app.shape2.BoxShape;
import app.shape2.BoxShape2;
import app.shape2.Point2D;
import app.shape2.PolylineShape2;
import app.connector.EndSide;
import app.diagram.interaction.DefaultInteraction;
import app.theme.ThemeColor;
import app.canvas.touch.AnchoredShape;
import app.canvas.touch.ToggleControl;
import app.canvas.touch.TouchHandler;
import app.canvas.undo.UndoRedoManager;
import app.texture.cache.TextureManager;

import java.util.ArrayList;

/**
 * Palette of arrowhead styles for the selected connector
 */
public class ArrowPalette extends ToggleControl {
    // composition
    private BoxShape2 frame;
    /**
     * Items in layout order; buildPalette replaces this list through setItems.
     */
    private ArrayList<AnchoredShape> items;
    /**
     * Holds the press that selectAt starts on an item; selectAt cancels it when a press misses
     * every item.
     */
    private TouchHandler selector;
    // properties
    private Point2D anchor;
    /**
     * Connector the listeners restyle; while it is null, a commit only unchecks the palette.
     */
    private ArrowConnector selected;
    /**
     * End the listeners target; any value other than EndSide.A or EndSide.B leaves the style's end
     * at its default.
     */
    private EndSide arrowEnd;

    public ArrowPalette() {
        this.items = new ArrayList<>();
        this.selector = new TouchHandler();
    }

    /**
     * Every item's listener keeps the given undo manager, so each arrowhead change goes through
     * its reshapeConnector. All shapes are created at (0, 0) and keep that position until placeAt
     * moves them.
     */
    public void buildPalette(UndoRedoManager diagram, TextureManager textures) {
        // frame
        this.frame = new BoxShape2(new Point2D(0, 0), 116, 185);
        // Fill and outline share one colour, so the frame shows no separate border.
        this.frame.setPaint(ThemeColor.translucentBackground);
        this.frame.setStrokeColor(ThemeColor.translucentBackground);

        // build layout of items
        ArrayList<AnchoredShape> arrowItems = new ArrayList<>();

        // none
        BoxShape none = new BoxShape(new Point2D(0, 0), 32, 32);
        // Unlike the other thirteen items, the none item gets no texture; like them, it is
        // anchored at its center.
        AnchoredShape noneInteract = new AnchoredShape(none, AnchoredShape.Anchor.CENTER);
        noneInteract.setCommitListener(new NoneListener(this, diagram));

        // line
        PolylineShape2 line = new BoxShape(new Point2D(0, 0), 32, 32);
        line.setTexture(textures.getTexture("icon_linearrow"));
        AnchoredShape lineInteract = new AnchoredShape(line, AnchoredShape.Anchor.CENTER);
        lineInteract.setCommitListener(new LineListener(this, diagram));

        // diamond
        PolylineShape2 diamond = new BoxShape(new Point2D(0, 0), 32, 32);
        diamond.setTexture(textures.getTexture("icon_diamondarrow"));
        AnchoredShape diamondInteract = new AnchoredShape(diamond, AnchoredShape.Anchor.CENTER);
        diamondInteract.setCommitListener(new DiamondListener(this, diagram));

        // triangle
        PolylineShape2 triangle = new BoxShape(new Point2D(0, 0), 32, 32);
        triangle.setTexture(textures.getTexture("icon_trianglearrow"));
        AnchoredShape triangleInteract = new AnchoredShape(triangle, AnchoredShape.Anchor.CENTER);
        triangleInteract.setCommitListener(new TriangleListener(this, diagram));

        // circle
        PolylineShape2 circle = new BoxShape(new Point2D(0, 0), 32, 32);
        circle.setTexture(textures.getTexture("icon_circlearrow"));
        AnchoredShape circleInteract = new AnchoredShape(circle, AnchoredShape.Anchor.CENTER);
        circleInteract.setCommitListener(new CircleListener(this, diagram));

        // s-diamond
        PolylineShape2 starDiamond = new BoxShape(new Point2D(0, 0), 32, 32);
        starDiamond.setTexture(textures.getTexture("icon_sdiamondarrow"));
        AnchoredShape starDiamondInteract = new AnchoredShape(starDiamond, AnchoredShape.Anchor.CENTER);
        starDiamondInteract.setCommitListener(new SDiamondListener(this, diagram));

        // s-triangle
        PolylineShape2 starTriangle = new BoxShape(new Point2D(0, 0), 32, 32);
        starTriangle.setTexture(textures.getTexture("icon_strianglearrow"));
        AnchoredShape starTriangleInteract = new AnchoredShape(starTriangle, AnchoredShape.Anchor.CENTER);
        starTriangleInteract.setCommitListener(new STriangleListener(this, diagram));

        // s-circle
        PolylineShape2 starCircle = new BoxShape(new Point2D(0, 0), 32, 32);
        starCircle.setTexture(textures.getTexture("icon_scirclearrow"));
        AnchoredShape starCircleInteract = new AnchoredShape(starCircle, AnchoredShape.Anchor.CENTER);
        starCircleInteract.setCommitListener(new SCircleListener(this, diagram));

        // zero or one
        PolylineShape2 zeroOne = new BoxShape(new Point2D(0, 0), 32, 32);
        zeroOne.setTexture(textures.getTexture("icon_zeroone"));
        AnchoredShape zeroOneInteract = new AnchoredShape(zeroOne, AnchoredShape.Anchor.CENTER);
        zeroOneInteract.setCommitListener(new ZeroOneListener(this, diagram));

        // zero or more
        PolylineShape2 zeroMore = new BoxShape(new Point2D(0, 0), 32, 32);
        zeroMore.setTexture(textures.getTexture("icon_zeromore"));
        AnchoredShape zeroMoreInteract = new AnchoredShape(zeroMore, AnchoredShape.Anchor.CENTER);
        zeroMoreInteract.setCommitListener(new ZeroMoreListener(this, diagram));

        // one to one
        PolylineShape2 oneOne = new BoxShape(new Point2D(0, 0), 32, 32);
        oneOne.setTexture(textures.getTexture("icon_oneone"));
        AnchoredShape oneOneInteract = new AnchoredShape(oneOne, AnchoredShape.Anchor.CENTER);
        oneOneInteract.setCommitListener(new OneOneListener(this, diagram));

        // one or more
        PolylineShape2 oneMore = new BoxShape(new Point2D(0, 0), 32, 32);
        oneMore.setTexture(textures.getTexture("icon_onemore"));
        AnchoredShape oneMoreInteract = new AnchoredShape(oneMore, AnchoredShape.Anchor.CENTER);
        oneMoreInteract.setCommitListener(new OneMoreListener(this, diagram));

        // line 2
        PolylineShape2 line2 = new BoxShape(new Point2D(0, 0), 32, 32);
        line2.setTexture(textures.getTexture("icon_bpmn_linearrow"));
        AnchoredShape line2Interact = new AnchoredShape(line2, AnchoredShape.Anchor.CENTER);
        line2Interact.setCommitListener(new LineTwoListener(this, diagram));

        // open/close
        PolylineShape2 openClose = new BoxShape(new Point2D(0, 0), 32, 32);
        openClose.setTexture(textures.getTexture("icon_openclose_linearrow"));
        AnchoredShape openCloseInteract = new AnchoredShape(openClose, AnchoredShape.Anchor.CENTER);
        openCloseInteract.setCommitListener(new OpenCloseListener(this, diagram));

        // layout
        arrowItems.add(noneInteract);
        // List order fixes grid position, three per row: none, line, zero-one; diamond, s-diamond,
        // zero-more; triangle, s-triangle, one-one; circle, s-circle, one-more.
        arrowItems.add(lineInteract);
        arrowItems.add(zeroOneInteract);
        arrowItems.add(diamondInteract);
        arrowItems.add(starDiamondInteract);
        arrowItems.add(zeroMoreInteract);
        arrowItems.add(triangleInteract);
        arrowItems.add(starTriangleInteract);
        arrowItems.add(oneOneInteract);
        arrowItems.add(circleInteract);
        arrowItems.add(starCircleInteract);
        arrowItems.add(oneMoreInteract);

        // bpmn arrow and open/close arrow
        arrowItems.add(line2Interact);
        // Indices 12 and 13 both give row j = 4, so these two form a fifth row of only two items.
        arrowItems.add(openCloseInteract);

        // set palette items
        setItems(arrowItems);
    }

    public boolean containsPoint(Point2D point) {
        return selector.release(point);
    }
    /**
     * The frame and every item move relative to their current centers, so repeated calls
     * reposition them rather than pile up offsets.
     */
    public void placeAt(Point2D point) {
        this.anchor = point;
        // frame position: top edge of the frame, half its height above the center
        float px = frame.getCenter().x;
        float py = frame.getCenter().y - 92.5f;
        // Puts that top-edge midpoint at (point.x, point.y + 5), 5 units below the anchor; a
        // center of (58, 92.5) gives (58, 0), which lands there.
        frame.move(point.x - px, point.y - py + 5);
        // item positions
        int count  = 3;  // number per row
        int width  = 32; // width per item
        int l = 0;
        // l counts items in list order, i = l % 3 is the column and j = l / 3 the row, so item 4
        // is column 1, row 1.
        for (AnchoredShape _item : this.items) {
            AnchoredShape item = _item;
            Point2D c = item.getFigure().getCenter();
            float x, y;
            int i = l % count;
            int j = l / count;
            // grid layout
            x = anchor.getX() - (count * (width + 5) - 5) / 2f + i * (width + 5) + width / 2f;
            // Rows step by the item width of 32 with no gap and start 37 below the anchor, so row
            // 1 centers at anchor y + 69.
            y = anchor.getY() + j * width + width + 5;
            // compute displacement
            float dx = x - c.getX();
            float dy = y - c.getY();
            item.getFigure().move(dx, dy);
            // next
            l++;
        }
    }

    public EndSide getArrowEnd() {
        return arrowEnd;
    }
    public ArrowConnector getSelected() {
        return selected;
    }

    /**
     * Checks items in list order and starts a press on the first whose figure holds the point,
     * returning the selector's answer. A miss cancels any press in progress and returns false.
     */
    public boolean selectAt(Point2D downPoint) {
        for (AnchoredShape item : this.items) {
            if (item.getFigure().contains(downPoint)) {
                return selector.beginPress(item, downPoint);
            }
        }
        // otherwise reset
        selector.cancel();
        return false;
    }
    /**
     * The frame is drawn first so the items paint over it, and all shapes share one matrix.
     */
    public void draw(Canvas2 canvas2, float[] defaultMatrix) {
        // draw frame
        frame.drawWith(canvas2, defaultMatrix);
        // draw items
        for (DefaultInteraction figure : items) {
            figure.getFigure().drawWith(canvas2, defaultMatrix);
        }
    }

    /**
     * Stores the given list itself, so later changes to that list show in the palette.
     */
    public void setItems(ArrayList<AnchoredShape> items) {
        this.items = items;
    }
    public void setArrowEnd(EndSide end) {
        this.arrowEnd = end;
    }
    public void setSelected(ArrowConnector arrow) {
        this.selected = arrow;
    }
}
