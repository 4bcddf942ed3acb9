/*
 * Turns press, move and release positions into press, drag, click, double-click and long-press
 * events on one FigureInteraction at a time. press makes a figure current and arms a one-second
 * long-press timer; drag starts, then continues, a drag; release ends the drag and picks a click,
 * a double-click or nothing. pending is set only by press and cleared by release, so drag and
 * release need a press first. The timer's LongClickTask runs on the Timer's thread and uses target
 * and longClickFired.
 */
package app.canvas.touch;

import android.util.Log;

import app.diagram.interaction.FigureInteraction;
import app.shape2.GeometryUtils;
import app.shape2.Point2D;

import java.util.Timer;

public class TouchHandler
{
    
    public FigureInteraction target;
    
    boolean dragStarted = false;
    
    /**
     * Set by press and cleared by release; drags and clicks only happen while it is set.
     */
    boolean pending = false;
    
    float downX = 0, downY = 0;
    
    float pressX = 0, pressY = 0;
    
    /**
     * tapTime is when the last single tap was released, or -1 after a double-click or a change of
     * figure; pressTime is when the current press began.
     */
    long tapTime = -1, pressTime = -1;
    
    
    Timer longPressTimer;
    
    boolean longClickFired = false;
    
    float startX = 0, startY = 0;
    
    /**
     * Sum of step lengths during a drag; past 21 it blocks the click even if the pointer returns,
     * e.g. three steps of 8 give 24.
     */
    float moveDistance = 0;
    
    
    public boolean beginPress(FigureInteraction target,Point2D screen)
    {
        return press(target,screen,true);
    }
    
    
    public boolean release(Point2D screen)
    {
        // The timer is cancelled only while its task is not running.
        if (longPressTimer!=null && !this.longClickFired) 
        {
            longPressTimer.cancel(); longPressTimer.purge(); longClickFired = false; longPressTimer = null; 
        }
        
        if (target==null) { pending = false; return false; }
        
        // A drag that has started ends at the release point.
        if (pending && dragStarted)
        {
            dragStarted = false;
            
            target.fireDragEnd(screen.x,screen.y);
        }
        
        //moved too far from the press position: no click
        
        if (Math.abs(screen.x-pressX)>21 || Math.abs(screen.y-pressY)>21 || moveDistance>21)
        {
            // Reached when the release is over 21 from the press on either axis: a press at
            // (100,100) released at (130,100) ends here, while a release at (110,115) may still
            // click.
            pending = false;
            
            pressX = 0;
            pressY = 0;
        }
        
        moveDistance = 0;
        
        //otherwise check if it's a double-click
        
        if (pending)
        {
            boolean result = true;
            
            long currentTime = System.currentTimeMillis();
            
            // A second tap within 800 ms of the previous tap's release is a double-click if the
            // figure listens for one; tapTime then resets, so a third tap starts over.
            if (target.hasDoubleClickListener() && (currentTime-tapTime)<800)
            {
                tapTime = -1;
                
                result = target.fireDoubleClick();
            }
            else
            {
                tapTime = currentTime;
                
                // A single tap commits only if the press lasted under a second; a longer hold
                // returns true without committing.
                if ((currentTime-pressTime)<1000) result = target.commit();
            }
            
            pending = false;
            
            return result;
        }
        else
        {
            pending = false;
        }
        
        return false;
    }
    
    
    public boolean press(FigureInteraction target,Point2D screen,boolean longPress)
    {
        moveDistance = 0;
        
        pressTime = System.currentTimeMillis();
        
        pressX = screen.x;
        pressY = screen.y;
        
        startX = pressX;
        startY = pressY;
        
        if (this.target!=null)
        {
            // Pressing the same figure again keeps tapTime, which lets the next release count as a
            // double-click.
            if (this.target.equals(target)) { dragStarted = false; pending = true; }
            else
            {
                this.target.fireReleased();
                
                target.firePressed();
                
                this.target = target;
                
                dragStarted = false;
                
                pending = true;
                
                tapTime = -1;
            }
        }
        else
        {
            target.firePressed();
            
            this.target = target;
            
            dragStarted = false;
            
            pending = true;
        }
        
        if (longPress)
        {
            if (this.target.hasClickListener())
            {
                longClickFired = false;
                
                if (longPressTimer != null)
                {
                    longPressTimer.cancel();
                    longPressTimer.purge();
                }
                
                // A daemon Timer, replacing any earlier one, runs LongClickTask once after 1000 ms
                // unless it is cancelled first.
                longPressTimer = new Timer(true);
                longPressTimer.schedule(new LongClickTask(this),1000);
            }
        }
        
        return true;
    }
    
    public void cancel()
    {
        if (target==null) return;
        
        target.fireReleased();
        
        if (longPressTimer!=null && !this.longClickFired) 
        {
            longPressTimer.cancel(); longPressTimer.purge(); longClickFired = false; longPressTimer = null; 
        }
        
        target = null;
    }
    
    
    public boolean drag(Point2D screen)
    {
        // Moving more than 21 from the press on either axis cancels a pending long press.
        if (longPressTimer!=null && !this.longClickFired) if (Math.abs(screen.x-pressX)>21 || Math.abs(screen.y-pressY)>21)
        {
            Log.i("long click", "disable long click");
            
            longPressTimer.cancel(); longPressTimer.purge(); longPressTimer = null; longClickFired = false;
        }

        if (target==null) return false;
        // Figures whose isSelected is false, such as a disabled AnchoredShape handle, are never
        // dragged.
        if (!target.isSelected()) return false;
        if (!pending) return false;

        if (!dragStarted) //start drag operation once movement is triggered
        {
            // The first step fires a drag start at the current point rather than at the press
            // point.
            moveDistance += GeometryUtils.distance(screen,new Point2D(startX,startY));
            
            startX = screen.x; startY = screen.y;

            target.fireDragStart(startX,startY);

            dragStarted = true;

            return true;
        }
        else //continue drag operation
        {
            moveDistance += GeometryUtils.distance(screen,new Point2D(startX,startY));
            
            startX = screen.x; startY = screen.y;
            
            // Each continued step is sent as fireDragMove with the current point.
            target.fireDragMove(screen.getX(),screen.getY());
            
            return true;
        }
    }
}
