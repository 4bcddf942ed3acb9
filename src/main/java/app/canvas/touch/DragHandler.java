/*
 * Moves the end point of the selected connector while one of its handles is dragged, receiving
 * start, move and end callbacks from the handle's Interactive. The start records the handle's
 * center and wraps the selected shape in a SelectionSet for undo. Each move shifts the connector's
 * last point toward the pointer and realigns every handle in editor.handles. For elbow connectors
 * that aren't freeform, each move also looks for a shape to snap to and highlights it as the
 * overlay "end". The end attaches the connector to that snap target, may snap to the grid, and
 * records the handle's total displacement with editor.model.recordMove; elbow moves and ends only
 * change the connector while dragging is set by a start.
 */
package app.canvas.touch;

import app.canvas.undo.SelectionSet;
import app.connector.CompositeShape;
import app.connector.ElbowConnector;
import app.connector.SmartShape;
import app.diagram.interaction.Interactive;
import app.shape2.ArrowGridLine;
import app.shape2.ArrowShape;
import app.shape2.BaseShape;
import app.shape2.BoxShape2;
import app.shape2.LabeledLine;
import app.shape2.PolylineShape;
import app.shape2.Point2D;
import app.shape2.Shape;
import app.theme.ThemeColor;

import java.util.ArrayList;
import java.util.EventObject;

class DragHandler implements Interactive.DragListener 
{
    /**
     * Source of the selected shape, the handle list, the overlay layer, the document shapes and
     * the undo model used in every callback.
     */
    final SelectionManager editor;
    
    /**
     * Shapes the drag end records for undo; each start replaces it with a set holding just the
     * selected connector and calls buildLinks on it.
     */
    SelectionSet selection;
    
    /**
     * Center of the dragged handle figure at drag start; the end subtracts it from the handle's
     * final center to get the recorded move.
     */
    private float startX;
    private float startY;
    
    /**
     * Set by a start on an elbow connector or arrow and cleared by every end.
     */
    private boolean dragging;
    
    /**
     * Shape found under the end during a drag move; it is attached at the drag end and then
     * cleared.
     */
    private Shape snapTarget;
    
    /**
     * Line from the pointer to the connector's end point, shown during elbow drags as overlay
     * "line".
     */
    private LabeledLine guide;
    
    //================================================================
    //                         constructor
    //================================================================
    
    DragHandler(SelectionManager editor)
    {
        this.editor = editor;
        
        selection = new SelectionSet();
        
        startX = 0;
        startY = 0;
        
        dragging = false;
        
        snapTarget = null;
        
        guide = null;
    }

    //================================================================
    //                          drag start
    //================================================================
    
    @Override
    public void onDragStart(EventObject event,float x0,float y0)
    {
        // Drops any target left from an earlier drag, so this drag only attaches to a shape found
        // by its own moves.
        snapTarget = null;
        
        if (editor.selectedShape instanceof ElbowConnector)
        {
            ElbowConnector connector = (ElbowConnector)editor.selectedShape;
            
            // The event source is the handle being dragged; its figure's center is the baseline
            // for the displacement.
            Interactive mover = (Interactive)event.getSource();

            BaseShape shape = (BaseShape)editor.selectedShape;
            
            startX = mover.getFigure().getCenter().getX();
            startY = mover.getFigure().getCenter().getY();
            
            dragging = true;
            
            //create container for dragged figures
            
            ArrayList<Shape> items = new ArrayList<Shape>();
            items.add(shape);
            
            this.selection = new SelectionSet(items);
            
            selection.buildLinks();
            
            // The guide starts at the press point and ends at the connector's end point;
            // onDragMove then moves only its first point.
            Point2D n1 = new Point2D(x0,y0);
            Point2D n2 = connector.getEndPoint();
            
            ArrayList<Point2D> points = new ArrayList<Point2D>();
            points.add(n1);
            points.add(n2);
            
            guide = new LabeledLine(points);
            guide.setPaint(ThemeColor.selected);
            
            editor.addOverlay("line",guide);
        }
        
        // Arrows get the same baseline and selection but no guide line.
        if (editor.selectedShape instanceof ArrowShape)
        {
            Interactive mover = (Interactive)event.getSource();

            BaseShape shape = (BaseShape)editor.selectedShape;
            
            startX = mover.getFigure().getCenter().getX();
            startY = mover.getFigure().getCenter().getY();
            
            dragging = true;
            
            //create container for dragged figures
            
            ArrayList<Shape> items = new ArrayList<Shape>();
            items.add(shape);
            
            this.selection = new SelectionSet(items);
            
            selection.buildLinks();
        }
    }
    
    //================================================================
    //                          drag end
    //================================================================
    
    @Override
    public void onDragEnd(EventObject ev,float x,float y)
    {
        // Removes the guide and any snap highlight before the connector is changed.
        editor.clearOverlays();
        
        float dx,dy;
        
        if (editor.selectedShape instanceof ElbowConnector)
        {
            ElbowConnector connector = (ElbowConnector)editor.selectedShape;
            
            //fixed connector
            
            if (connector.isFixed())
            {
                if (dragging)
                {
                    // Attach happens here rather than during the moves so the connector ends on the
                    // shape chosen by the last move.
                    if (snapTarget!=null)
                    {
                        //remove listener on old shape
                        
                        connector.getEndNode().removeListener(connector);

                        //attach connector to target
                        
                        CompositeShape cshape = (CompositeShape)snapTarget;
                        
                        // onDragMove's fixed branch only stores CompositeShape targets, which the
                        // cast above relies on; the connector stops listening to the old end node
                        // and listens to the new one.
                        cshape.addListener(connector);
                        
                        connector.setEndNode(cshape);

                        //snap end point horizontally to the center of the target
                        
                        dx = cshape.getBody().getCenter().getX() - connector.getEndPoint().x;
                        // The end point moves horizontally onto the body's center and vertically
                        // to the release y; with body center x 200, end point (150,90) and release
                        // y 120, the move is (50,30).
                        dy = y - connector.getEndPoint().y;
                        connector.movePointBy(connector.getEndPoint(),dx,dy);
                        
                        //clear snap target and realign handles
                        
                        snapTarget = null;
                        
                        // Realigns the handles so they sit on the moved end point.
                        for(AnchoredShape handle : editor.handles.handles) handle.realign();   
                    }
                    
                    Interactive mover = (Interactive)ev.getSource();

                    // Read after the realignment above, so it includes any snap; a handle that
                    // began at (50,50) and ends at (50,80) gives (0,30).
                    dx = mover.getFigure().getCenter().getX()-startX;
                    dy = mover.getFigure().getCenter().getY()-startY;

                    // With a grid set, only the end point's y is snapped: snapYToGrid changes the
                    // point's y, and the difference moves the last point vertically.
                    if (ArrowGridLine.snapGridSize>0)
                    {
                        float oy = connector.getEndPoint().getY();

                        Point2D point = new Point2D(0,oy);

                        ArrowGridLine.snapYToGrid(point,1);

                        float dy2 = point.y - oy;

                        connector.movePointBy(connector.getPoints().get(connector.getPoints().size()-1),0,dy2);

                        for(AnchoredShape handle : editor.handles.handles) handle.realign();    
                    }

                    // A drag that comes back to its start records nothing and leaves connections
                    // as they were.
                    if (dx!=0 || dy!=0)
                    {
                        // A composite end node updates its connection to this connector before the
                        // undo entry is recorded.
                        if (connector.getEndNode() instanceof CompositeShape)
                        {
                            ((CompositeShape)connector.getEndNode()).updateConnections(connector);
                        }

                        editor.model.recordMove(this.selection,dx,dy);
                    }   
                }
                
                // The drag end clears the flag, so a later move without a new start does nothing.
                dragging = false;
            }
            else //it's an ordinary connector line
            {
                if (dragging)
                {
                    if (snapTarget!=null)
                    {
                        //remove listener on old shape
                        
                        connector.getEndNode().removeListener(connector);

                        //attach connector to target
                        
                        SmartShape sshape = (SmartShape)snapTarget;
                        
                        // Ordinary connectors attach to any SmartShape and put the end point
                        // exactly at the release position.
                        sshape.addListener(connector);
                        
                        connector.setEndNode(sshape);

                        //move end point to the drop position
                        
                        dx = x - connector.getEndPoint().getX();
                        dy = y - connector.getEndPoint().getY();
                        connector.movePointBy(connector.getEndPoint(),dx,dy);
                        
                        //clear snap target and realign handles
                        
                        snapTarget = null;
                        
                        for(AnchoredShape handle : editor.handles.handles) handle.realign();   
                    }

                    //move the line and other connected shapes
                    
                    Interactive mover = (Interactive)ev.getSource();

                    // Same handle displacement as in the fixed case, without grid snapping.
                    dx = mover.getFigure().getCenter().getX()-startX;
                    dy = mover.getFigure().getCenter().getY()-startY;

                    if (dx!=0 || dy!=0)
                    {
                        editor.model.recordMove(this.selection,dx,dy);
                    }
                }
                
                dragging = false;
            }
        }
        else if (editor.selectedShape instanceof ArrowShape)
        {
            ArrowShape connector = (ArrowShape)editor.selectedShape;
            
            //move the line and other connected shapes
            
            Interactive mover = (Interactive)ev.getSource();

            dx = mover.getFigure().getCenter().getX()-startX;
            dy = mover.getFigure().getCenter().getY()-startY;

            // Arrows snap both coordinates of sampledPoints to the grid and move the endpoints by
            // the difference.
            if (ArrowGridLine.snapGridSize>0)
            {
                float ox = connector.sampledPoints().getX();
                float oy = connector.sampledPoints().getY();

                Point2D point = new Point2D(ox,oy);

                ArrowGridLine.snapPointToGrid(point);

                float dx2 = point.x - ox;
                float dy2 = point.y - oy;
                
                connector.moveEndpoints(connector.getPoints().get(connector.getPoints().size()-1),dx2,dy2);
                
                for(AnchoredShape handle : editor.handles.handles) handle.realign();   
            }

            // Arrows record without checking dragging, using startX and startY from the last
            // start.
            if (dx!=0 || dy!=0)
            {
                editor.model.recordMove(this.selection,dx,dy);
            }
        }

        dragging = false;
    }

    //================================================================
    //                          drag move
    //================================================================
    
    @Override
    public void onDragMove(EventObject event,float x,float y)
    {
        // Each move works from the absolute pointer position, not from a step delta: the shift is
        // the distance from the handle's current center to the pointer.
        if (editor.selectedShape instanceof ElbowConnector)
        {
            ElbowConnector connector = (ElbowConnector)editor.selectedShape;
            
            if (guide!=null)
            {
                // Only the guide's first point follows the pointer; the guide is marked dirty
                // after that point changes.
                Point2D n1 = guide.getPoints().get(0);
                
                n1.setX(x);
                n1.setY(y);
                
                guide.markDirty(true);
            }
            
            //fixed connector
            
            if (connector.isFixed())
            {
                float dx=0, dy=0;
                
                if (dragging)
                {
                    //get distances by which endpoint has moved
                    
                    AnchoredShape anchor = (AnchoredShape)event.getSource();
                    
                    // Fixed connectors move their end vertically only: dx stays 0 and dy is the
                    // pointer's distance from the handle's center, so a handle at y 100 and a
                    // pointer at y 130 shift the end by 30.
                    dy = y-anchor.getFigure().getCenter().getY();
                    
                    int idx = connector.getPoints().size()-1;
                    
                    connector.movePointBy(connector.getPoints().get(idx),dx,dy);
                }
                
                // Runs even when not dragging, which puts the handles back on the connector's
                // points.
                for(AnchoredShape handle : editor.handles.handles)
                {
                    handle.realign();   
                }
                
                // Freeform connectors skip the snap search; all others return right after it.
                if (!connector.isFreeform()) //test for snap-to-target
                {
                    Point2D target = new Point2D(x,y);
                    Shape end = connector.getEndNode();
                    SmartShape start = connector.getStartNode();
                    
                    boolean alert = false;
                    
                    // Picks the first document shape, other than the current end and start nodes,
                    // that is a CompositeShape containing the pointer but not the end node's
                    // center; the break ends the search there.
                    for(SmartShape shape : editor.document.getImages())
                    {
                        if (!shape.equals(end) && !shape.equals(start))
                        {
                            if (shape instanceof CompositeShape && shape.contains(target)) if (!shape.contains(end.getCenter()))
                            {
                                // Rebuilds the highlight only when the hovered shape changes, so
                                // moving inside one shape adds nothing new.
                                if (this.snapTarget==null || this.snapTarget!=shape)
                                {
                                    this.snapTarget = shape;
                                    
                                    PolylineShape source = ((CompositeShape)shape).getBody();
                                    
                                    LabeledLine overlay = new LabeledLine(source.getPoints());
                                    
                                    // The highlight traces the target's body outline with a stroke
                                    // 4 units wider than the body's.
                                    overlay.setStrokeWidth(source.getStrokeWidth()+4);
                                    overlay.setPaint(ThemeColor.selected);
                                  
                                    editor.addOverlay("end",overlay);
                                }
                                
                                alert = true;
                                
                                break;
                            }
                        }
                    }
                    
                    // When no shape matches, the snap target and its highlight are dropped, so a
                    // release there attaches nothing.
                    if (!alert)
                    {
                        snapTarget = null;
                        
                        editor.removeOverlay("end");
                    }
                    
                    return;
                }
            }
            else //it's an ordinary connector line
            {
                AnchoredShape anchor = (AnchoredShape)event.getSource();
                
                // Ordinary connectors follow the pointer on both axes.
                float dx = x - anchor.getFigure().getCenter().getX();
                float dy = y - anchor.getFigure().getCenter().getY();
                
                int idx = connector.getPoints().size()-1;
                
                connector.movePointBy(connector.getPoints().get(idx),dx,dy);
                
                for(AnchoredShape handle : editor.handles.handles)
                {
                    handle.realign();   
                }
                
                if (!connector.isFreeform()) //test for snap-to-target
                {
                    Point2D target = new Point2D(x,y);
                    Shape end = connector.getEndNode();
                    SmartShape start = connector.getStartNode();
                    
                    boolean alert = false;
                    
                    for(SmartShape shape : editor.document.getImages())
                    {
                        if (!shape.equals(end) && !shape.equals(start))
                        {
                            // Any SmartShape qualifies here, not only composites; the highlight is
                            // a box of its bounds with stroke width 6.
                            if (shape.contains(target)) if (!shape.contains(end.getCenter()))
                            {
                                if (this.snapTarget==null || this.snapTarget!=shape)
                                {
                                    this.snapTarget = shape;
                                    
                                    BaseShape source = new BoxShape2(shape.getCenter(),shape.getWidth(),shape.getHeight());
                                    
                                    source.setStrokeWidth(6); 
                                    source.setPaint(ThemeColor.selected);
                                    
                                    editor.addOverlay("end",source);
                                }
                                
                                alert = true;
                                
                                break;
                            }
                        }
                    }
                    
                    if (!alert)
                    {
                        snapTarget = null;
                        
                        editor.removeOverlay("end");
                    }
                    
                    return;
                }
            }
            
        }
        else if (editor.selectedShape instanceof ArrowShape)
        {
            ArrowShape connector = (ArrowShape)editor.selectedShape;
            
            // Arrows move their endpoints by the pointer's distance from the handle center and
            // never look for a snap target.
            AnchoredShape anchor = (AnchoredShape)event.getSource();
            
            float dx = x - anchor.getFigure().getCenter().getX();
            float dy = y - anchor.getFigure().getCenter().getY();
            
            int idx = connector.getPoints().size()-1;
            
            connector.moveEndpoints(connector.getPoints().get(idx),dx,dy);
            
            for(AnchoredShape handle : editor.handles.handles)
            {
                handle.realign();   
            }
        }
    }
}
