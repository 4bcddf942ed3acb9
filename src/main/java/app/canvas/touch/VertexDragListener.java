/*
 * Drags the last point of the selected CompositeShape's body vertically and records the change as
 * one history entry. onDragStart stores the handle center and captures the shape's offset into a
 * HeightOffset. onDragMove extends the last point by the vertical gap between touch and handle.
 * onDragEnd snaps that point's y to the grid and passes the entry to the canvas when the handle
 * moved.
 */
package app.canvas.touch;

import app.connector.CompositeShape;
import app.diagram.interaction.Interactive;
import app.shape2.ArrowGridLine;
import app.shape2.Point2D;
import app.state.HeightOffset;

import java.util.EventObject;

class VertexDragListener implements Interactive.DragListener
{
	final SelectionManager2 owner;

    private float startX;
    private float startY;
    private boolean dragging;
    /**
     * One entry reused across drags; captureOffset fills it at drag start, before the shape
     * changes, and recordOffset receives it at drag end.
     */
    private HeightOffset historyEntry;

    VertexDragListener(SelectionManager2 owner)
    {
        this.owner = owner;
        startX = 0;
        startY = 0;
        dragging = false;
        historyEntry = new HeightOffset();
    }

    @Override
    public void onDragStart(EventObject e , float gx , float gy)
    {
        // A selection that is not a CompositeShape leaves dragging unset, so drag end records
        // nothing.
        if (owner.selected instanceof CompositeShape )
        {
            Interactive dragHandler = (Interactive) e.getSource();
            startX = dragHandler.getFigure().getCenter().getX();
            startY = dragHandler.getFigure().getCenter().getY();
            dragging = true;
            historyEntry.captureOffset((CompositeShape) owner.selected);
        }
    }

    @Override
    public void onDragEnd(EventObject e , float gx , float gy)
    {
        if (owner.selected instanceof CompositeShape )
        {
            CompositeShape compositeFigure = (CompositeShape) owner.selected;
                
            if ( dragging )
            {
                Interactive interactiveFigure = (Interactive) e.getSource();
                    
                // Displacement comes from the handle and is taken before the snap below.
                float dx = interactiveFigure.getFigure().getCenter().getX() - startX;
                float dy = interactiveFigure.getFigure().getCenter().getY() - startY;
   
                if ( ArrowGridLine.snapGridSize > 0 )
                {
                	// Snaps the y of the body's last point; a y of 58 that snaps to 60 extends it
                	// by (0, 2).
                	float y = compositeFigure.getBody().getPoints().get(compositeFigure.getBody().getPoints().size() - 1).getY();
    	            Point2D q = new Point2D(0 , y);
    	            ArrowGridLine.snapYToGrid(q , 1);
    	            float sy = q.y;
                    
					float relDy = sy - y;
					
					compositeFigure.extendLastPoint(0 , relDy );
					
					for (AnchoredShape pivot : owner.handles.handles)
					{
						pivot.realign();
					}
                }
                
                // A drag whose handle ends where it began adds no history entry.
                if ( (dx != 0) || (dy != 0) )
                {   
                	owner.canvas.recordOffset(compositeFigure , historyEntry);
                }
            }
            // Reset at the drag end, so the next drag starts afresh.
            dragging = false;
        }
    }

    @Override
    public void onDragMove(EventObject e, float gx , float gy)
    {
        if (owner.selected instanceof CompositeShape )
        {
            CompositeShape compositeFigure = (CompositeShape) owner.selected;
            
            if (dragging )
            {
                AnchoredShape dragHandler = (AnchoredShape) e.getSource();
                // Only the vertical gap is used; the x of the touch is ignored.
                float dy = gy - dragHandler.getFigure().getCenter().getY();
                compositeFigure.extendLastPoint( 0, dy);
            }
            
            for (AnchoredShape pivot : owner.handles.handles)
            {
                pivot.realign();
            }                
        }
    }
}
