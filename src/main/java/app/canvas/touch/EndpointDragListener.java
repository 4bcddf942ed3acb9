/*
 * Handles drags of the start endpoint handle of the selected shape, with separate paths for elbow
 * connectors and arrow shapes. onDragStart records the handle's center, marks a drag in progress
 * and wraps the selected shape in a SelectionSet with its links built. For elbow connectors it
 * also shows a "line" overlay from the touch to the start point. onDragMove moves the first point
 * live, realigns the handles and, unless the connector is freeform, searches for a shape under the
 * touch to snap to, which it highlights as the "end" overlay. onDragEnd clears the overlays,
 * reattaches the connector to any snap target, snaps to the grid and records the handle
 * displacement as one move in the model.
 */
package app.canvas.touch;

import app.canvas.undo.SelectionSet;
import app.connector.CompositeShape;
import app.connector.ElbowConnector;
import app.connector.SmartShape;
import app.diagram.interaction.DefaultInteraction;
import app.diagram.interaction.Interactive;
import app.shape2.ArrowGridLine;
import app.shape2.ArrowShape;
import app.shape2.BaseShape;
import app.shape2.BoxShape2;
import app.shape2.LabeledLine;
import app.shape2.Point2D;
import app.shape2.PolylineShape;
import app.shape2.Shape;
import app.theme.ThemeColor;

import java.util.ArrayList;
import java.util.EventObject;

class EndpointDragListener implements Interactive.DragListener
{
	final SelectionManager owner;

    /**
     * Undo command holding the selected shape and its links; it is replaced at each supported drag
     * start and passed to the model's recordMove at drag end.
     */
    SelectionSet moveCommand;
    /**
     * Handle center at drag start; drag end subtracts it from the handle's final center to get the
     * recorded displacement.
     */
    private float startX;
    private float startY;
    /**
     * Set only at the start of a drag on an elbow connector or arrow shape; drag end records
     * nothing unless it is set, and fixed connectors and arrows only move points on drag move
     * while it is set.
     */
    private boolean dragging;
    /**
     * Shape under the touch that the connector's start will be attached to on release, or null;
     * onDragMove sets and clears it and onDragEnd consumes it.
     */
    private Shape snapTarget;
    /**
     * Preview line from the touch to the connector's start point, shown under the key "line"; only
     * elbow connectors create one.
     */
    private LabeledLine previewLine;

    EndpointDragListener(SelectionManager owner)
    {
        this.owner = owner;
        moveCommand = new SelectionSet();
        startX = 0;
        startY = 0;
        dragging = false;
        snapTarget = null;
        previewLine = null;
    }

    @Override
    public void onDragStart(EventObject e, float gx, float gy)
    {
        // Clearing both first keeps a target or preview from an earlier drag out of this one,
        // including for arrows, which create neither.
        snapTarget = null;
        previewLine = null;
        
        if (owner.selectedShape instanceof ElbowConnector)
        {
            ElbowConnector ec = (ElbowConnector) owner.selectedShape;
            
            Interactive dragHandler = (Interactive) e.getSource();
            BaseShape selected_ = (BaseShape) owner.selectedShape;
            
            // The handle's own center is stored rather than the touch point, so the end
            // displacement measures how far the handle itself moved.
            startX = dragHandler.getFigure().getCenter().getX();
            startY = dragHandler.getFigure().getCenter().getY();
            dragging = true;
            
            ArrayList<Shape> shapes = new ArrayList<Shape>();
            shapes.add(selected_);
            
            moveCommand = new SelectionSet(shapes);
            moveCommand.buildLinks();
            
            // The preview's first point follows the touch in onDragMove; the second is the
            // connector's start point as returned at drag start.
            Point2D p1 = new Point2D(gx, gy);
            Point2D p2 = ec.getStartPoint();
            ArrayList<Point2D> pw = new ArrayList<Point2D>();
            pw.add(p1);
            pw.add(p2);
            
            previewLine = new LabeledLine(pw);
            previewLine.setPaint(ThemeColor.selected);
            // Kept under the key "line", which clearOverlays removes at drag end.
            owner.addOverlay("line" , previewLine);
        }
        
        // Arrow shapes get the same start position and undo command but no preview line.
        if ( owner.selectedShape instanceof ArrowShape )
        {
            Interactive dragHandler = (Interactive) e.getSource();
            BaseShape selected_ = (BaseShape) owner.selectedShape;
            
            startX = dragHandler.getFigure().getCenter().getX();
            startY = dragHandler.getFigure().getCenter().getY();
            dragging = true;
            
            ArrayList<Shape> shapes = new ArrayList<Shape>();
            shapes.add(selected_);
            
            moveCommand = new SelectionSet(shapes);
            moveCommand.buildLinks();
        }
    }

    @Override
    public void onDragEnd(EventObject e, float gx, float gy)
    {
        // Only the fixed connector grid snap uses these, and its horizontal part stays 0.
        float relDx = 0;
        float relDy = 0;
        
        // Removes the preview line and any snap highlight before the result is applied.
        owner.clearOverlays();
 
        if (owner.selectedShape instanceof ElbowConnector)
        {
            ElbowConnector ec = (ElbowConnector) owner.selectedShape;
            // Fixed connectors take only the vertical part of the drag; free connectors follow the
            // touch on both axes.
            if ( ec.isFixed() )
            {
                if (dragging)
                {
                    // Reattaches the start: the connector stops listening to its old start node
                    // and listens to the snap target before that target becomes its start node.
                    if ( snapTarget != null )
                    {
                        ec.getStartNode().removeListener(ec);
                        CompositeShape cmp = (CompositeShape) snapTarget;
                        cmp.addListener(ec);
                        ec.setStartNode(cmp);
                        // The new start x is the target body's center x and the new y is the
                        // release y; with body center x 120, start at (80, 40) and release y 55,
                        // the start point moves by (40, 15).
                        float dxt = cmp.getBody().getCenter().getX() - ec.getStartPoint().x;
                        float dyt = gy - ec.getStartPoint().y;
                        ec.movePointBy( ec.getStartPoint() , dxt , dyt );
                        snapTarget = null;
                        
                        // Handles are realigned after every point change so they sit on the moved
                        // geometry.
                        for (AnchoredShape pivot : owner.handles.handles)
                        {
                            pivot.realign();
                        }
                    }
                    
                    // The handle's displacement since drag start, taken before the grid snap
                    // below, is the amount recorded.
                    Interactive dragHandler = (Interactive) e.getSource();
        
                    float dx = dragHandler.getFigure().getCenter().getX() - startX;
                    float dy = dragHandler.getFigure().getCenter().getY() - startY;
        
                    // Snaps a copy of the start point's y and moves the first point by the
                    // difference with x unchanged; a y of 47 that snaps to 50 moves it by (0, 3).
                    if (ArrowGridLine.snapGridSize > 0)
                    {
                        float y = ec.getStartPoint().getY();
                        Point2D q = new Point2D(0, y);
                        ArrowGridLine.snapYToGrid(q, 1);
                        float sy = q.y;
        
                        relDx = 0;
                        relDy = (sy - y);
        
                        ec.movePointBy(ec.getPoints().get(0) , relDx , relDy);
        
                        for (AnchoredShape pivot : owner.handles.handles)
                        {
                            pivot.realign();
                        }
                    }
        
                    // A drag that ends where it began adds no undo entry; otherwise a composite
                    // start node first recomputes its connection to this connector.
                    if ((dx != 0) || (dy != 0))
                    {
                        if (ec.getStartNode() instanceof CompositeShape)
                        {
                            ((CompositeShape) ec.getStartNode()).updateConnections(ec);
                        }
        
                        // move point
                        owner.model.recordMove(moveCommand, dx, dy);
                    }
                }
            }
            else // link is not fixed
            {
                if (dragging)
                {
                    if ( snapTarget != null )
                    {
                        // Same reattachment as above, but to any SmartShape, and the start point
                        // jumps straight to the release point (gx, gy).
                        ec.getStartNode().removeListener(ec);
                        SmartShape target = (SmartShape) snapTarget;
                        target.addListener(ec);
                        ec.setStartNode(target);
                        float dxt = gx - ec.getStartPoint().x;
                        float dyt = gy - ec.getStartPoint().y;
                        ec.movePointBy( ec.getStartPoint() , dxt , dyt );
                        snapTarget = null;
                        
                        for (AnchoredShape pivot : owner.handles.handles)
                        {
                            pivot.realign();
                        }
                    }
                    
                    Interactive dragHandler = (Interactive) e.getSource();

                    float dx = dragHandler.getFigure().getCenter().getX() - startX;
                    float dy = dragHandler.getFigure().getCenter().getY() - startY;
                    
                    // Free connectors realign the handles whether or not a snap happened.
                    for (AnchoredShape pivot : owner.handles.handles)
                    {
                        pivot.realign();
                    }
        
                    if ((dx != 0) || (dy != 0))
                    {
                        owner.model.recordMove(moveCommand, dx, dy);
                    }
                }
            }
            
            // Reset at the drag end, so the next drag starts afresh.
            dragging = false;
        }
        else if (owner.selectedShape instanceof ArrowShape)
        {
            ArrowShape arrow = (ArrowShape) owner.selectedShape;
            
            if (dragging)
            {
                Interactive dragHandler = (Interactive) e.getSource();
                
                float dx = dragHandler.getFigure().getCenter().getX() - startX;
                float dy = dragHandler.getFigure().getCenter().getY() - startY;
                
                // Snaps both coordinates of a copy of the arrow's start point and shifts its first
                // point by the difference through moveEndpoints.
                if (ArrowGridLine.snapGridSize > 0)
                {
                    float y = arrow.getStartPoint().getY();
                    float x = arrow.getStartPoint().getX();
                    Point2D q = new Point2D(x, y);
                    ArrowGridLine.snapPointToGrid(q);
                    arrow.moveEndpoints(arrow.getPoints().get(0), q.x - x, q.y - y);
                    
                    for (AnchoredShape pivot : owner.handles.handles)
                    {
                        pivot.realign();
                    }
                }
                
                // The recorded amount is the handle's displacement, so the grid correction above
                // is not part of it.
                if ((dx != 0) || (dy != 0))
                {
                    owner.model.recordMove(moveCommand, dx, dy);
                }
            }
            dragging = false;
        }
    }

    @Override
    public void onDragMove(EventObject e, float gx, float gy)
    {
        if (owner.selectedShape instanceof ElbowConnector)
        {
            ElbowConnector ec = (ElbowConnector) owner.selectedShape;
            // The preview's first point tracks the touch and the line is marked dirty so the new
            // position is drawn.
            if ( previewLine != null )
            {
                Point2D p1 = previewLine.getPoints().get(0);
                p1.setX(gx);
                p1.setY(gy);
                previewLine.markDirty(true);
            }
            
            if ( ec.isFixed() )
            {
                if (dragging)
                {
                    // Only the vertical gap between touch and handle center is applied; touch y
                    // 110 with handle center y 100 moves the first point by (0, 10).
                    AnchoredShape dragHandler = (AnchoredShape) e.getSource();
                    float dy = gy - dragHandler.getFigure().getCenter().getY();
    
                    ec.movePointBy( ec.getPoints().get(0) , 0, dy);
                }
                
                for (AnchoredShape pivot : owner.handles.handles)
                {
                    pivot.realign();
                }
                
                // Freeform connectors skip the snap search, so snapTarget keeps whatever value it
                // had.
                if ( !ec.isFreeform() )
                {
                    Point2D dxp = new Point2D(gx , gy);
                    Shape startNode = ec.getStartNode();
                    SmartShape endNode = ec.getEndNode();
                    boolean shapeFound = false;
                    
                    // The first image that contains the touch, is neither end of the connector, is
                    // a CompositeShape and does not contain the start node's center becomes the
                    // target.
                    for (Shape slm : owner.document.getImages())
                    {
                        if (!slm.equals(endNode) &&
                        	!slm.equals(startNode) &&
                        	(slm instanceof CompositeShape) && 
                        	slm.contains(dxp) &&
                        	!slm.contains(startNode.getCenter()))
                        {
                            // A highlight is only built when the target changes, so moving within
                            // the same shape does not replace it.
                            if ((snapTarget == null) || (snapTarget != slm))
                            {
                                snapTarget = slm;
                                
                                // The highlight traces the body's points with a stroke 4 wider
                                // than the body's, under the key "end".
                                PolylineShape body = ((CompositeShape) slm).getBody();
                                LabeledLine oct = new LabeledLine(body.getPoints());
                                oct.setStrokeWidth(body.getStrokeWidth() + 4);
                                oct.setPaint(ThemeColor.selected);
                                owner.addOverlay("end" , oct);
                            }
                            shapeFound = true;
                            break;
                        }
                    }
                    
                    // When no image qualifies, the target and its highlight are both cleared.
                    if (!shapeFound)
                    {    
                        snapTarget = null;
                        owner.removeOverlay("end");
                    }
                }
            }
            else // link is not fixed
            {
                // Free connectors move the first point by the full gap between touch and handle
                // center on both axes, without checking dragging.
                DefaultInteraction dragHandler = (AnchoredShape) e.getSource();
                float dx = gx - dragHandler.getFigure().getCenter().getX();
                float dy = gy - dragHandler.getFigure().getCenter().getY();

                ec.movePointBy( ec.getPoints().get(0) , dx , dy);

                for (AnchoredShape pivot : owner.handles.handles)
                {
                    pivot.realign();
                }
                
                if ( !ec.isFreeform() )
                {
                    Point2D dxp = new Point2D(gx , gy);
                    SmartShape endNode = ec.getEndNode();
                    Shape startNode = ec.getStartNode();
                    boolean shapeFound = false;
                    
                    // Unlike the fixed case, any shape type can become the target here.
                    for (Shape slm : owner.document.getImages())
                    {
                        if (!slm.equals(endNode) &&
                            !slm.equals(startNode) &&
                            slm.contains(dxp) &&
                            !slm.contains(startNode.getCenter()))
                        {
                            if ((snapTarget == null) || (snapTarget != slm))
                            {
                                snapTarget = slm;
                                // Free connectors highlight the target with a box of its center
                                // and size, drawn with stroke width 6.
                                BaseShape oct = new BoxShape2(slm.getCenter(), slm.getWidth(), slm.getHeight());
                                oct.setStrokeWidth(6);
                                oct.setPaint(ThemeColor.selected);
                                owner.addOverlay("end" , oct);
                            }
                            shapeFound = true;
                            break;
                        }
                    }
                    
                    if (!shapeFound)
                    {    
                        snapTarget = null;
                        owner.removeOverlay("end");
                    }
                }
            }
        }
        else if (owner.selectedShape instanceof ArrowShape)
        {
            ArrowShape arrow = (ArrowShape) owner.selectedShape;
            
            if (dragging)
            {
                DefaultInteraction dragHandler = (AnchoredShape) e.getSource();
                float dx = gx - dragHandler.getFigure().getCenter().getX();
                float dy = gy - dragHandler.getFigure().getCenter().getY();
                
                // The arrow's start endpoint follows the touch by the gap from the handle center;
                // handles are realigned even when no drag is active.
                arrow.moveEndpoints(arrow.getPoints().get(0), dx , dy );
            }
            
            for (AnchoredShape pivot : owner.handles.handles)
            {
                pivot.realign();
            }
        }
    }
}
