/*
 * Runs on TouchHandler's long-press Timer, firing a click with longClickFired set so TouchHandler
 * leaves the timer alone meanwhile.
 */
package app.canvas.touch;

import java.util.TimerTask;

class LongClickTask extends TimerTask
{
    
    final TouchHandler owner;
    
    
    
    LongClickTask(TouchHandler owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        owner.longClickFired = true;
        owner.target.fireClick();
        owner.longClickFired = false;
    }
}
