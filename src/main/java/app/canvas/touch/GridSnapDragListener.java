/*
 * Resizes the selected shape from a handle drag, snaps its size to the grid on release and records
 * one resize in the model. onDragStart snapshots each connector listening to a SmartShape
 * selection and stores the starting width and height. onDragMove derives the new size from the
 * touch position relative to the shape's center and, for rotated shapes, moves the shape so its
 * rotated corner stays put. onDragEnd rounds width and height to grid multiples and passes the
 * overall scale factors and the connector snapshots to the model.
 */
package app.canvas.touch;

import app.canvas.undo.ShapeLayoutHelper;
import app.canvas.undo.ShapeSnapshot;
import app.boundary.BoundaryElement;
import app.connector.ElbowConnector;
import app.connector.SmartShape;
import app.diagram.interaction.DefaultInteraction;
import app.diagram.interaction.FigureInteraction;
import app.diagram.interaction.Interactive;
import app.shape2.ArrowGridLine;
import app.shape2.BaseShape;
import app.shape2.Point2D;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.Iterator;

class GridSnapDragListener implements Interactive.DragListener
{
	final SelectionManager owner;

    /**
     * Snapshots of the attached connectors taken before the resize and handed to recordResize;
     * emptied at every drag start, so a selection that is not a SmartShape records none.
     */
    private ArrayList<ShapeSnapshot> selection;
    /**
     * Size at drag start; the final size divided by these gives the recorded scale factors.
     */
    private float startWidth;
    private float startHeight;
    private boolean dragging;

    GridSnapDragListener(SelectionManager owner)
    {
        this.owner = owner;
        selection = new ArrayList<ShapeSnapshot>();
        startWidth = 0;
        startHeight = 0;
        dragging = false;
    }

    @Override
    public void onDragStart(EventObject e , float gx , float gy)
    {
        BaseShape selected_ = (BaseShape) owner.selectedShape;

        selection.clear();

        if (selected_ instanceof SmartShape)
        {
            SmartShape lnr = (SmartShape) selected_;
            ArrayList<ElbowConnector> linked = lnr.getListeners();
            ShapeSnapshot snapshot;

            for (Iterator<ElbowConnector> iter = linked.iterator(); iter.hasNext();)
            {
                ElbowConnector l = iter.next();
                snapshot = new ShapeSnapshot(l);
                // Captured before any resize so the snapshot holds the connector's state at drag
                // start.
                snapshot.capture();
                selection.add(snapshot);
            }
        }

        startWidth = selected_.getWidth();
        startHeight = selected_.getHeight();
        dragging = true;
    }

    @Override
    public void onDragEnd(EventObject e , float gx , float gy)
    {
        if (dragging)
        {
            BaseShape selected_ = (BaseShape) owner.selectedShape;
            
            float dx = selected_.getWidth();
            float dy = selected_.getHeight();

            if ( ArrowGridLine.snapGridSize > 0 )
            {
                // Each side is rounded to the nearest grid multiple: with grid 20, width 47 has
                // remainder 7, below 10, and becomes 40, while width 53 has remainder 13 and
                // becomes 20 - 13 + 53 = 60.
                float rmx = (dx % ArrowGridLine.snapGridSize);
                float rmy = (dy % ArrowGridLine.snapGridSize);
    
                float dx1 = rmx < (ArrowGridLine.snapGridSize / 2) ? dx - rmx : (ArrowGridLine.snapGridSize - rmx + dx);
                float dy1 = rmy < (ArrowGridLine.snapGridSize / 2) ? dy - rmy : (ArrowGridLine.snapGridSize - rmy + dy);
                
                // resizeAbout gets the ratio of target to current size, such as 40/47 for the
                // width above.
                ShapeLayoutHelper.resizeAbout(selected_  , dx1 / dx , dy1 / dy);
    
                for ( AnchoredShape pivot : owner.handles.handles)
                {
                   	pivot.realign();
                }
                
                // Size is read again so the recorded factors include the grid adjustment.
                dx = selected_.getWidth();
                dy = selected_.getHeight();
            }
            
            // Records only when the size changed and the start size had some extent; 100x50
            // resized to 120x50 records factors 1.2 and 1.0.
            if ( ((dx != startWidth) || (dy != startHeight)) &&
                 ((startWidth > 0) || (startHeight > 0)) )
            {
                owner.model.recordResize(selected_ ,
                        (dx / startWidth) , (dy / startHeight) , selection);

                // After a boundary element changes size the document re-sorts its shapes for it.
                if ( selected_ instanceof BoundaryElement )
                {
                    owner.document.sortShapes((BoundaryElement) selected_);
                }
            }
        }
        
        // Reset at the drag end, so the next drag starts afresh.
        dragging = false;
    }
    
    @Override
    public void onDragMove(EventObject e , float gx , float gy)
    {
    	BaseShape selected_ = (BaseShape) owner.selectedShape;
    	DefaultInteraction interact = (FigureInteraction)e.getSource();
        
        // The integer cast of the rotation angle treats angles below 1 as
        // unrotated.
        float angle = owner.selectedShape.getRotation();        
        Point2D center = owner.selectedShape.getCenter();
        // Top-left corner of the shape in its unrotated frame, derived from center and size.
        Point2D ocorner = new Point2D(center.x - (selected_.getWidth()/2) ,
                                      center.y - (selected_.getHeight()/2));
        
        // Size before this move step; the requested size is divided by it to get the resize
        // factors.
        float prevW = selected_.getWidth();
        float prevH = selected_.getHeight();
        
        // The dragging is done relative to the center of the selected object.
        // After a rotated resize the object is moved so that its
        // rotated corner stays at the same location.
        if ((int) angle != 0)
        {
            // Screen position of that corner after rotation, used to shift the shape back once it
            // is resized.
            Point2D rcpos = Point2D.rotateAround(center , angle , ocorner);

            // Requested width is the distance from center to touch plus half the shape minus half
            // the handle; center x 100, width 80, handle width 10 and touch x 150 give 150 - 100 +
            // 40 - 5 = 85, a factor of 85/80.
            float dx = gx - (center.x)
                         + (selected_.getWidth()/2)
                              - (interact.getFigure().getWidth()/2) ;
            float dy = gy - (center.y)
                         + (selected_.getHeight()/2)
                              - (interact.getFigure().getHeight()/2) ;

            // Resizing only when both values are non-zero avoids a zero scale factor on either
            // axis.
            if ( (dx != 0) && (dy != 0) )
            {
                selected_.resize(dx / prevW , dy / prevH);
                
                Point2D npcppos = owner.selectedShape.getCenter();
                ocorner = new Point2D((npcppos.x - (selected_.getWidth()/2)) ,
                        (npcppos.y - (selected_.getHeight()/2)));
                
                // Rotating the new corner about the new center and moving by the gap to rcpos
                // returns the rotated corner to where it was before the resize.
                Point2D npcpos = Point2D.rotateAround(npcppos , angle , ocorner);   
                
                selected_.move(rcpos.x - npcpos.x  , rcpos.y - npcpos.y);
            }
        }
        else
        {
            float dx = gx - (center.x)
                    + (selected_.getWidth()/2)
                         - (interact.getFigure().getWidth()/2) ;
            float dy = gy - (center.y)
                    + (selected_.getHeight()/2)
                         - (interact.getFigure().getHeight()/2) ;

            if ( (dx != 0) && (dy != 0) )
            {
                selected_.resize(dx / prevW , dy / prevH);
            }
        }

        // Handles are realigned after every move step, including ones where no resize happened.
        for (AnchoredShape pivot : owner.handles.handles)
        {
            pivot.realign();
        }
    }
}
