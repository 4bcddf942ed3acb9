/*
 * Builds and draws a small in-canvas menu with two buttons, each a 64 by 40 box wrapped in an
 * AnchoredShape whose commit listener holds this menu. buildMenu must run before layoutItems or
 * draw, since it creates the background; layoutItems then moves the background and the buttons
 * around an anchor point. handleTouch hit-tests the buttons and starts a press on the imported
 * touch-package TouchHandler, which a single-type import makes take precedence over the marker
 * interface of this package. A highlight box is drawn over the pressed button until releaseTouch
 * clears it and passes the release on.
 */
package app.canvas.ui;

import app.canvas.touch.AnchoredShape;
import app.canvas.touch.TouchHandler;
import app.canvas.touch.ToggleControl;
import app.canvas.undo.UndoRedoManager;
import app.diagram.interaction.FigureInteraction;
import app.shape2.BoxShape;
import app.shape2.BoxShape2;
import app.shape2.Point2D;
import app.shape2.Shape;
import app.texture.cache.TextureManager;
import app.theme.ThemeColor;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * In-canvas touch menu with "Send Back" and "Bring Front" buttons,
 * laid out in rows of two above an anchor point.
 */
public class SelectionMenu extends ToggleControl {
    private Point2D lastPoint;                                    // last anchor point
    private BoxShape2 background;                                 // menu background shape
    private Shape highlight;                                      // highlight for pressed item
    UndoRedoManager parent;                                       // parent controller
    Shape overlay;                                                // overlay shape
    private ArrayList<AnchoredShape> items = new ArrayList<>();  // menu button items
    private TouchHandler selector = new TouchHandler();           // handles item selection

    /**
     * Recalculate positions of the background and all menu items relative to the given anchor point.
     *
     * @param p anchor point (center reference for layout)
     */
    public void layoutItems(Point2D p) {
        // The background center goes to (p.x, p.y - 40); moves are relative, so the offset from
        // its current center is applied.
        lastPoint = p;
        float cx = background.getCenter().x;
        float cy = background.getCenter().y;
        background.move(p.x - cx, p.y - cy - 40f);

        int col = 0;
        float betweenCol = 0;
        float betweenRow = 0;
        for (AnchoredShape item : items) {
            FigureInteraction is = item;
            Point2D center = is.getFigure().getCenter();

            // Two 64 px columns around p.x with zero gaps: item 0 lands at p.x - 32 and item 1 at
            // p.x + 32. Since col counts items, row = col / 2 puts items 0 and 1 at p.y - 40 and
            // items 2 and 3 at p.y - 80.
            float targetX = lastPoint.getX() - ((2*64 + betweenCol)/2f) + (col % 2) * (64f + betweenCol) + 64f/2;
            int row = col/2;
            float targetY = lastPoint.getY() - (40f + betweenRow + row*40);
            float dx = targetX - center.getX();
            float dy = targetY - center.getY();
            is.getFigure().move(dx, dy);
            col++;
        }
    }

    /**
     * Build the menu background and buttons.
     *
     * @param p undo/redo manager (unused)
     * @param f texture manager (unused)
     */
    public void buildMenu(UndoRedoManager p, TextureManager f) {
        // Background is 128 by 40, two buttons wide; every shape starts at the origin and stays
        // there until layoutItems moves it.
        background = new BoxShape2(new Point2D(0, 0), 64*2f, 40);
        background.setPaint(ThemeColor.translucentBackground);
        background.setStrokeColor(ThemeColor.translucentBackground);

        // Local list shadows the field; setItems installs it and drops any previous items.
        ArrayList<AnchoredShape> items = new ArrayList<>();

        // Send Back
        {
            BoxShape2 rect = new BoxShape2(new Point2D(0, 0), 64, 40);
            rect.setStrokeWidth(1);
            rect.setTextColor(ThemeColor.menuText);
            rect.setPaint(ThemeColor.menuText);
            rect.setName("Send Back");
            AnchoredShape send = new AnchoredShape(rect, AnchoredShape.Anchor.CENTER);
            send.setCommitListener(new SendBackListener(this));

            // Bring Front
            BoxShape2 frontRect = new BoxShape2(new Point2D(0, 0), 64, 40);
            frontRect.setStrokeWidth(1);
            frontRect.setName("Bring Front");
            frontRect.setTextColor(ThemeColor.menuText);
            frontRect.setPaint(ThemeColor.menuText);
            AnchoredShape front = new AnchoredShape(frontRect, AnchoredShape.Anchor.CENTER);
            front.setCommitListener(new BringFrontListener(this));

            items.add(send);
            items.add(front);
        }

        setItems(items);
    }

    /**
     * Highlight is dropped before the release is forwarded, so the next draw shows no pressed
     * state whatever the selector returns.
     */
    public boolean releaseTouch(Point2D point) {
        if( highlight != null) {
            highlight = null;
        }
        return selector.release(point);
    }

    public boolean handleTouch(Point2D p) {
        // First button containing p wins; the highlight is a box of the same center and size, with
        // a clear fill and the highlight stroke.
        for (AnchoredShape anchoredShape : this.items) {
            if (anchoredShape.getFigure().contains(p)) {
                highlight = new BoxShape(anchoredShape.getFigure().getCenter(), anchoredShape.getFigure().getWidth(), anchoredShape.getFigure().getHeight());
                highlight.setPaint(ThemeColor.clear);
                highlight.setStrokeColor(ThemeColor.buttonHighlight);
                return selector.beginPress(anchoredShape, p);
            }
        }
        // nothing hit: cancel any pending press
        selector.cancel();
        return false;
    }

    /**
     * Draw order puts the background below the buttons and the highlight on top.
     */
    public void draw(app.render.Canvas2 f, float[] o) {
        background.drawWith(f, o);
        for (FigureInteraction item : this.items) {
            item.getFigure().drawWith(f, o);
        }
        if( this.highlight != null) {
            highlight.drawWith(f, o);
        }
    }

    public void setItems(ArrayList<AnchoredShape> items) {
        // Keeps the given list itself, so later changes by the caller affect layout, hit testing
        // and drawing.
        this.items = items;
    }

    public void setParent(UndoRedoManager parent) {
        this.parent = parent;
    }

    public void setOverlay(Shape overlay) {
        this.overlay = overlay;
    }
}
