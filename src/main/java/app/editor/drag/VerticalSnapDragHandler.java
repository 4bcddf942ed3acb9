/*
 * Moves the target ShapeNode vertically inside its parent's body by dragging a handle, snaps its
 * top edge to the grid on release and records one undo state per drag. onDragStart captures a
 * ScrollViewState and the node's center. onDragMove shifts the node by the pointer's vertical
 * offset while the pointer stays in an allowed band. onDragEnd snaps, refreshes the parent's
 * attachments and records the state when anything moved.
 */
package app.editor.drag;

import app.canvas.touch.AnchoredShape;
import app.canvas.undo.ScrollViewState;
import app.canvas.undo.UndoRedoManager;
import app.connector.ShapeNode;
import app.diagram.interaction.Interactive.DragListener;
import app.diagram.interaction.Interactive;
import app.shape2.ArrowGridLine;
import app.shape2.BaseShape;
import app.shape2.Point2D;
import app.shape2.Shape;

import java.util.ArrayList;
import java.util.EventObject;

public class VerticalSnapDragHandler implements DragListener {

    public ArrayList<AnchoredShape> listeners;
    public ShapeNode target;

    public UndoRedoManager commands;

    private float startX = 0f;
    private float startY = 0f;
    private boolean dragging = false;

    private ScrollViewState moveAnimation;

    @Override
    public void onDragStart(EventObject event, float x, float y) {
        ShapeNode component = target;
        moveAnimation = new ScrollViewState(component);
        moveAnimation.capture();

        // Start center, used on release to tell whether the node moved.
        startX = component.getCenter().x;
        startY = component.getCenter().y;
        dragging = true;

    }

    @Override
    public void onDragEnd(EventObject event, float x, float y) {

        if (dragging) {

            ShapeNode component = target;

            float dx = component.getCenter().getX() - startX;
            float dy = component.getCenter().getY() - startY;

            if (ArrowGridLine.snapGridSize > 0) {
                // snap mode
                float x0 = component.getCenter().getX() - component.getWidth() / 2f;
                float y0 = component.getCenter().getY() - component.getHeight() / 2f;
                Point2D reference = new Point2D(x0, y0);
                // The top-left corner is snapped, but only its y change is applied; x never moves.
                ArrowGridLine.snapPointToGrid(reference);
                
                float snapDx = reference.x - x0;
                float snapDy = reference.y - y0;
                
                component.move(0f, reference.y - y0);

                for (AnchoredShape anchored : listeners) {
                    anchored.realign();
                }

                // dx also takes the horizontal snap offset, so an off-grid x alone is enough to
                // record a state.
                dx += snapDx;
                dy += snapDy;
            }

            if (dx != 0 || dy != 0) {

                component.parent.refreshAttachments();
                this.commands.recordState(moveAnimation);

            }

            dragging = false;
        }
    }

    @Override
    public void onDragMove(EventObject event, float affectedX, float affectedY) {
        if (dragging) {


            Interactive interaction = (AnchoredShape) event.getSource();
            Shape shape = interaction.getFigure();
            ShapeNode component = target;
            BaseShape base = component.parent.getBody();

            // Band limits for the pointer. Example: body center y 200 and height 100 (top 150,
            // bottom 250), node height 30 and handle height 10 give minY 185 and maxY 255.
            float minY = base.getCenter().y - base.getHeight() / 2 + component.getHeight() + shape.getHeight() / 2f;
            float maxY = base.getCenter().y + base.getHeight() / 2 + shape.getHeight() / 2f;

            // Positions outside the band are ignored rather than clamped, so the node stays where
            // it was.
            if ((affectedY < minY) || (affectedY > maxY)) {
                return;
            }

            float affectedx = shape.getCenter().getX();
            float dy = affectedY - interaction.getFigure().getCenter().getY();

            component.move(0f, dy);

            for (AnchoredShape anchored : listeners) {
                anchored.realign();
            }
        }

    }
}
