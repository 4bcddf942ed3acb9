/*
 * Keeps a small handle figure placed relative to a followed shape. create builds a square textured
 * box as the handle figure and passes it to the FigureInteraction superclass. The followed shape
 * is stored separately by attach, which calls realign at once. realign reads the followed shape's
 * bounds or polyline points and moves the handle by the gap between the wanted spot and the
 * handle's current center. DragHandler calls it on every handle after changing a connector, and it
 * needs attach to have run first because target is assigned nowhere else.
 */
package app.canvas.touch;

import app.curve.CurveMath;
import app.diagram.interaction.FigureInteraction;
import app.shape2.BoxShape;
import app.shape2.GeometryUtils;
import app.shape2.PolylineShape;
import app.shape2.Point2D;
import app.shape2.Shape;
import app.texture.cache.LoadedTexture;
import app.theme.ThemeColor;

public class AnchoredShape extends FigureInteraction 
{
    /**
     * Chooses where realign puts the handle: outside a corner or above the top edge of the
     * followed shape's bounds, on its center, resized over it (RELATIVE), or at points along a
     * polyline target.
     */
    public static enum Anchor
    {
        CENTER,TOPLEFT,TOPRIGHT,BOTTOMLEFT,BOTTOMRIGHT,RELATIVE,LINE,LINE_START,LINE_END,LINE_ONEQUARTER,LINE_THREEQUARTER,LINE_EDGE,TOP;
    }
    
    /**
     * The followed shape, separate from the handle figure held by the superclass; null until
     * attach.
     */
    private Shape target;
    
    /**
     * Within this class only offsetY is read, by the TOP anchor, to lift the handle further above
     * the top edge.
     */
    public float offsetX = 0, offsetY = 0;
    
    private boolean following = true;
    /**
     * Returned by isSelected, so setting it false makes TouchHandler.drag refuse to drag this
     * handle.
     */
    private boolean enabled2 = true;
    
    private Anchor anchor = Anchor.CENTER;
    
    /**
     * Segment index for LINE_EDGE; the handle sits at the midpoint of points index and index+1.
     */
    private int index = 0;
    
    
    public AnchoredShape(Shape target,Anchor anchor)
    {
        super(target);
        
        this.anchor = anchor;
    }

    /**
     * Passes zoomLevel divided by the current width and height to resize; a 20 by 10 figure with
     * zoomLevel 40 gets factors 2 and 4. A zero width or height gives an infinite factor in float
     * arithmetic.
     */
    public void zoomTo(float zoomLevel)
    {
        float fx = zoomLevel / this.figure.getWidth();
        float fy = zoomLevel / this.figure.getHeight();
        
        this.figure.resize(fx,fy);
    }
    
    public void setEnabled2(boolean enabled2)
    {
        this.enabled2 = enabled2;
    }
    
    public void setFollowing(boolean following)
    {
        this.following = following;
    }
    
    @Override
    public boolean isSelected()
    {
        return enabled2;
    }
    
    public Shape getTarget()
    {
        return target;
    }
    
    /**
     * Works in two stages: the first if-chain computes an offset dx, dy for the box anchors, and
     * the second chain either moves the figure to a polyline position, ignoring that offset, or
     * applies it in its final else. A LINE_START anchor on a non-polyline target gets no offset
     * from either chain, so the figure stays where it is.
     */
    public void realign()
    {
        float dx = 0, dy = 0;
        
        if (!anchor.equals(Anchor.CENTER))
        {
            if (anchor.equals(Anchor.BOTTOMLEFT))
            {
                dx = (target.getCenter().getX()-target.getWidth()/2f) - super.getFigure().getCenter().getX()-super.getFigure().getWidth()/2f;
                dy = (target.getCenter().getY()+target.getHeight()/2f) - super.getFigure().getCenter().getY() + super.getFigure().getHeight()/2f;
            }
            else if (anchor.equals(Anchor.BOTTOMRIGHT))
            {
                dx = (target.getCenter().getX()+target.getWidth()/2f) - figure.getCenter().getX() + super.getFigure().getHeight()/2f;
                dy = (target.getCenter().getY()+target.getHeight()/2f) - figure.getCenter().getY() + super.getFigure().getHeight()/2f;
            }
            else if (anchor.equals(Anchor.TOP))
            {
                // Centered horizontally above the top edge; with the numbers in the TOPLEFT
                // example and offsetY 0, the figure's center lands at (100,35), and a positive
                // offsetY raises it further.
                dx = (target.getCenter().getX()) - figure.getCenter().getX();
                dy = (target.getCenter().getY()-target.getHeight()/2f) - figure.getCenter().getY() - super.getFigure().getHeight()/2f - this.offsetY;
            }
            else if (anchor.equals(Anchor.TOPLEFT))
            {
                // Example: target centered at (100,50), 40 wide and 20 high, figure centered at
                // (0,0) and 10 square, gives dx = 80 - 0 - 5 = 75 and dy = 40 - 0 - 5 = 35. The
                // figure's center goes to (75,35), so its lower-right corner touches the target's
                // top-left corner (80,40).
                dx = (target.getCenter().getX()-target.getWidth()/2f) - figure.getCenter().getX() - super.getFigure().getWidth()/2f;
                dy = (target.getCenter().getY()-target.getHeight()/2f) - figure.getCenter().getY() - super.getFigure().getHeight()/2f;
            }
            else if (anchor.equals(Anchor.TOPRIGHT))
            {
                // With the same numbers dx = 120 + 5 = 125 and dy = 35, which puts the figure just
                // outside the top-right corner.
                dx = (target.getCenter().getX()+target.getWidth()/2f) - figure.getCenter().getX() + super.getFigure().getWidth()/2f;
                dy = (target.getCenter().getY()-target.getHeight()/2f) - figure.getCenter().getY() - super.getFigure().getHeight()/2f;
            }
            else if (anchor.equals(Anchor.RELATIVE))
            {
                // Ratios of target size to figure size, passed to resize before the figure is
                // centered on the target.
                float fx = target.getWidth()/figure.getWidth();
                float fy = target.getHeight()/figure.getHeight();
                
                this.figure.resize(fx,fy);
                
                dx = (target.getCenter().getX()) - figure.getCenter().getX();
                dy = (target.getCenter().getY()) - figure.getCenter().getY();
            }
        }
        else
        {
            // Moves the figure's center onto the target's center; a target at (100,50) and a
            // figure at (10,10) give a move of (90,40).
            dx = (target.getCenter().getX()) - figure.getCenter().getX();
            dy = (target.getCenter().getY()) - figure.getCenter().getY();
        }
        
        //--- line adapter - place center at midpoint of connector ---
        
        if (anchor.equals(Anchor.LINE))
        {
            // Unlike the other line anchors, LINE casts without an instanceof check, so the target
            // must be a PolylineShape here.
            PolylineShape pshape = (PolylineShape)target;
            // Marks the polyline dirty before its points or center are read.
            pshape.markDirty(true);
            
            // A closed polyline carrying a non-polyline figure uses CurveMath.midpoint of its
            // points; every other case uses the polyline's own center.
            if (pshape.isClosed() && !(super.getFigure() instanceof PolylineShape))
            {
                Point2D point1 = super.getFigure().getCenter();
                
                Point2D point2 = CurveMath.midpoint(pshape.getPoints());
                
                float dx2 = point2.getX() - point1.getX();
                float dy2 = point2.getY() - point1.getY(); 
                
                super.getFigure().move(dx2,dy2);   
            }
            else
            {
                Point2D point1 = super.getFigure().getCenter();
                
                Point2D point2 = pshape.getCenter();
                
                float dx2 = point2.getX() - point1.getX();
                float dy2 = point2.getY() - point1.getY(); 
                
                super.getFigure().move(dx2,dy2);   
            }
        }
        else if (target instanceof PolylineShape && anchor.equals(Anchor.LINE_ONEQUARTER))
        {
            PolylineShape pshape = (PolylineShape)target;
            pshape.markDirty(true);
            
            // The handle moves only when the target is closed and the figure is not a polyline;
            // otherwise this branch does nothing.
            if (pshape.isClosed() && !(super.getFigure() instanceof PolylineShape))
            {
                Point2D point1 = super.getFigure().getCenter();
                
                // Samples the points at parameter 0.25; the three-quarter branch below uses 0.75.
                Point2D point2 = CurveMath.cubicAt(pshape.getPoints(),0.25f);
                
                float dx2 = point2.getX() - point1.getX();
                float dy2 = point2.getY() - point1.getY(); 
                
                super.getFigure().move(dx2,dy2);   
            }
        }
        else if (target instanceof PolylineShape && anchor.equals(Anchor.LINE_THREEQUARTER))
        {
            PolylineShape pshape = (PolylineShape)target;
            pshape.markDirty(true);
            
            if (pshape.isClosed() && !(super.getFigure() instanceof PolylineShape))
            {
                Point2D point1 = super.getFigure().getCenter();
                
                Point2D point2 = CurveMath.cubicAt(pshape.getPoints(),0.75f);
                
                float dx2 = point2.getX() - point1.getX();
                float dy2 = point2.getY() - point1.getY(); 
                
                super.getFigure().move(dx2,dy2);   
            }
        }
        //--- start point - relocate to first point on connector ---
        else if (target instanceof PolylineShape && anchor.equals(Anchor.LINE_START))
        {
            PolylineShape pshape = (PolylineShape)target;
            
            Point2D point3 = super.getFigure().getCenter();
            
            // Uses the first point, so an empty point list throws here.
            Point2D point4 = pshape.getPoints().get(0);
            
            float dx3 = point4.getX() - point3.getX();
            float dy3 = point4.getY() - point3.getY(); 
            
            super.getFigure().move(dx3,dy3);  
        }
        //--- end point - relocate to last point on connector ---
        else if (target instanceof PolylineShape && anchor.equals(Anchor.LINE_END))
        {
            PolylineShape pshape = (PolylineShape)target;
            
            Point2D point3 = super.getFigure().getCenter();
            
            Point2D point4 = pshape.getPoints().get(pshape.getPoints().size()-1);
            
            float dx3 = point4.getX() - point3.getX();
            float dy3 = point4.getY() - point3.getY(); 
            
            super.getFigure().move(dx3,dy3);  
        }
        else if (target instanceof PolylineShape && anchor.equals(Anchor.LINE_EDGE))
        {
            PolylineShape pshape = (PolylineShape)target;
            
            // Segment from point index to index+1, so setIndex must keep index+1 below the point
            // count.
            Point2D first = pshape.getPoints().get(index);
            Point2D last = pshape.getPoints().get(index+1);
            
            Point2D point1 = super.getFigure().getCenter();
            
            Point2D point2 = GeometryUtils.midpoint(first,last);
            
            float dx2 = point2.x - point1.x;
            float dy2 = point2.y - point1.y; 
            
            super.getFigure().move(dx2,dy2); 
        }
        else
        {
            // Reached by the box anchors, and by line anchors whose target is not a PolylineShape,
            // in which case dx and dy are still 0.
            super.getFigure().move(dx,dy);    
        }
    }
    
    public void setIndex(int index)
    {
        this.index = index;
    }
    
    public void attach(Shape target)
    {
        this.target = target;
        
        this.realign();
    }
    
    //----------------------------------------------------------------------------
    //                            factory method
    //----------------------------------------------------------------------------
    
    public static AnchoredShape create(LoadedTexture texture, float size,ThemeColor variant,Anchor anchor)
    {
        // Square handle of side size centered at the origin; attach later positions it through
        // realign.
        BoxShape figure = new BoxShape(new Point2D(0,0),size,size);

        figure.setTexture(texture);
        
        // A null variant leaves the box's own paint unchanged.
        if (variant!=null) figure.setPaint(variant);
        
        return new AnchoredShape(figure,anchor);
    }

}
