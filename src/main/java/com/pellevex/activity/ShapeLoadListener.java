/*
 * Forwards selection events from the mapping editor to the UI thread: a selection posts
 * ShowToolbarRunnable, and finishing posts HideMenusRunnable.
 */
package com.pellevex.activity;

import app.canvas.touch.SelectionManager2;
import app.shape2.Shape;

class ShapeLoadListener implements SelectionManager2.SelectionCallback
{
    final MappingActivity activity;

    ShapeLoadListener(MappingActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onSelected(Shape selected)
    {
        activity.runOnUiThread(new ShowToolbarRunnable(this, selected));
    }

    @Override
    public void onFinish()
    {
        activity.runOnUiThread(new HideMenusRunnable(this));
    }
}
