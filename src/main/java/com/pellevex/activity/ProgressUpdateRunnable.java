/*
 * Sets the zoom slider to a fixed progress value and invalidates it so the new position is drawn.
 */
package com.pellevex.activity;

class ProgressUpdateRunnable implements Runnable
{
    final ZoomProgressListener2 owner;
    final int progress;

    ProgressUpdateRunnable(ZoomProgressListener2 owner, int progress)
    {
        this.owner = owner;
        this.progress = progress;
    }

    @Override
    public void run()
    {
        owner.o.zoomSlider.setProgress(progress);
        owner.o.zoomSlider.invalidate();
    }
}
