/*
 * Moves all selected shapes together with the drag handle and records the whole move once in the
 * model. onDragStart builds a SelectionSet with links over the selection and stores the handle's
 * center. onDragMove shifts the selection and any selected handle by the gap between touch and
 * handle center. onDragEnd snaps the handle's bottom-right corner to the grid, applies that
 * correction too and records the combined displacement.
 */
package app.canvas.touch;

import app.canvas.undo.SelectionSet;
import app.canvas.undo.ShapeLayoutHelper;
import app.diagram.interaction.DefaultInteraction;
import app.diagram.interaction.FigureInteraction;
import app.diagram.interaction.Interactive;
import app.shape2.ArrowGridLine;
import app.shape2.BoxShape;
import app.shape2.Point2D;

import java.util.EventObject;

class PanDragListener implements Interactive.DragListener
{
    final SelectionManager owner;    
    /**
     * Undo command over the selected shapes, rebuilt at every drag start.
     */
    SelectionSet moveCommand;
    private float startX;
    private float startY;
    boolean dragging;
    
    PanDragListener(SelectionManager owner)
    {
        this.owner = owner;
        moveCommand = new SelectionSet();
        startX = 0;
        startY = 0;
        dragging = false;
    }

    @Override
    public void onDragStart(EventObject e , float gx , float gy)
    {
        moveCommand = new SelectionSet(owner.selectedShapes);
        moveCommand.buildLinks();
        DefaultInteraction interaction = (FigureInteraction) e.getSource();
        startX = interaction.getFigure().getCenter().getX();
        startY = interaction.getFigure().getCenter().getY();
        dragging = true;
    }

    @Override
    public void onDragEnd(EventObject e, float gx , float gy)
    {
        DefaultInteraction interaction = (FigureInteraction) e.getSource();
                
        if ( dragging )
        {
            float dx = interaction.getFigure().getCenter().getX() - startX;
            float dy = interaction.getFigure().getCenter().getY() - startY;

            if ( ArrowGridLine.snapGridSize > 0 )
            {
                // The handle's bottom-right corner is snapped, not its center; center (100, 100)
                // with size 40x40 gives corner (120, 120), and a snap to (120, 125) moves
                // everything by (0, 5).
                float x = interaction.getFigure().getCenter().getX() + (interaction.getFigure().getWidth() / 2);
                float y = interaction.getFigure().getCenter().getY() + (interaction.getFigure().getHeight() / 2);
                Point2D q = new Point2D(x, y);
                ArrowGridLine.snapPointToGrid(q);
                float sx = q.x;
                float sy = q.y;
                
                float relDx = sx - x;
                float relDy = sy - y;
                
                // This pass uses true for the last argument, while the live moves in onDragMove
                // pass false.
                ShapeLayoutHelper.moveSelection(moveCommand.getShapes() , relDx , relDy , true);
                if ( owner.handles.getSelected() != null )
                {
                    owner.handles.getSelected().move(relDx, relDy);
                }
                
                for (AnchoredShape pivot : owner.handles.handles)
                {
                    pivot.realign();
                }
                
                // The grid correction is added to the handle displacement, so the recorded move
                // covers the snap as well.
                dx += relDx;
                dy += relDy;
            }

            if ( (dx != 0) || (dy != 0) )
            {   
                // move selected shapes
                owner.model.recordMove(moveCommand , dx , dy);
            }
        }

        // Reset at the drag end, so the next drag starts afresh.
        dragging = false;
    }

    
    @Override
    public void onDragMove(EventObject e, float gx , float gy)
    {
        DefaultInteraction interaction = (FigureInteraction) e.getSource();
        
        // The handle's figure must be a BoxShape for these casts to hold.
        float dx = gx - ((BoxShape) interaction.getFigure()).getCenter().getX();
        float dy = gy - ((BoxShape) interaction.getFigure()).getCenter().getY();
        
        // Moves are applied live on every event without checking dragging; only drag end requires
        // it.
        ShapeLayoutHelper.moveSelection(owner.selectedShapes , dx , dy , false);
        
        if ( owner.handles.getSelected() != null )
        {
            owner.handles.getSelected().move(dx, dy);
        }
        
        for (AnchoredShape pivot : owner.handles.handles)
        {
            pivot.realign();
        }
    }

}
