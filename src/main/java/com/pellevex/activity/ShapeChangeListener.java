/*
 * Relays selection changes on the diagram to the UI thread: a new selection posts
 * UpdateShapeRunnable, a cleared selection posts HideProgressRunnable, which hides the delete
 * button.
 */
package com.pellevex.activity;

import android.app.Activity;

import app.canvas.touch.SelectionManager;
import app.shape2.Shape;

class ShapeChangeListener implements SelectionManager.SelectionListener
{
    final DiagramSurfaceView owner;

    ShapeChangeListener(DiagramSurfaceView owner)
    {
        this.owner = owner;
    }

    @Override
    public void onSelected(Shape shape)
    {
        // Selection events are ignored while diagram.suppressed is set; clearing events are always
        // relayed if an activity exists.
        if (!owner.diagram.suppressed)
        {
            Activity diagramActivity = owner.activity;
            if (diagramActivity != null)
            {
                diagramActivity.runOnUiThread(new UpdateShapeRunnable(this, shape));
            }
        }
    }

    @Override
    public void onCleared()
    {
        Activity mapActivity = owner.activity;
        if (mapActivity != null)
        {
            mapActivity.runOnUiThread(new HideProgressRunnable(this));
        }
    }
}
