package com.pellevex.activity;

/**
 * Hides the delete button on the UI thread when the selection clears.
 */
class HideProgressRunnable implements Runnable
{
    final ShapeChangeListener owner;

    HideProgressRunnable(ShapeChangeListener owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        owner.owner.activity.deleteButton.hide();
    }
}
