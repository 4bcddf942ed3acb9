/*
 * Click handler that forwards every click to the drawing canvas view's toggleMenu.
 */
package com.pellevex.activity;

import android.view.View;

class DrawingMenuClickListener implements View.OnClickListener
{
    final DrawingActivity activity;

    DrawingMenuClickListener(DrawingActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        activity.canvasView.toggleMenu();
    }
}
