package app.canvas.touch;

import app.shape2.Point2D;
import app.shape2.Shape;

/**
 * Decides whether a press and its later point form a tap on a shape: within 1000 ms, within
 * 20*scale of the origin on each axis, and inside the shape.
 */
public class ClickTracker 
{
    public Shape shape = null;
    
    public Point2D origin = null;
    
    public long startTime = 0;
    
    
    /**
     * Grows the 20-unit tolerance; at scale 2 a point may be 40 units away on each axis.
     */
    public float scale = 1.0f;
    
    
    /**
     * Once set it stays set, so returning near the origin does not make the gesture a tap again.
     */
    private boolean expired = false;
    
    
    public ClickTracker(Shape shape,Point2D origin)
    {
        this.shape = shape;
        this.origin = origin;
        
        startTime = System.currentTimeMillis();
    }
    
    
    public boolean isTap(Point2D point)
    {
        //if marked as no longer effective return false
        
        if (expired) return false;
        
        //if too much time has elapsed it's not a tap
        
        if ((System.currentTimeMillis()-startTime)>1000) return false;
        
        //if user has moved too far from the origin it's not a tap
        
        if (!point.isWithin(origin,20*scale,20*scale)) return false;
        
        //if not within shape now it's not a click
        
        if (!shape.contains(point)) return false;
        
        //otherwise it's a click

        return true;
    }

    /**
     * Call on each move so a trip out and back still loses the tap.
     */
    public void expireIfMoved(Point2D point)
    {
        //if user has moved far enough from the position where the mouse button was pressed
        //we are no longer allowed to regard this as a click, even if it falls just inside the shape 
        
        if (!point.isWithin(origin,20*scale,20*scale)) expired = true;
    }
}
