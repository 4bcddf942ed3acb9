/*
 * Switches the drawing screen between its normal mode and a trackpad mode, using
 * drawSettings.modified as the flag for which mode is active.
 */
package com.pellevex.activity;

import android.support.design.widget.FloatingActionButton;
import android.view.View;

import com.pellevex.view.TopMenuView;

class FabClickListener implements View.OnClickListener
{
    final DrawingActivity activity;
    final TopMenuView controller;

    FabClickListener(DrawingActivity activity, TopMenuView controller)
    {
        this.activity = activity;
        this.controller = controller;
    }

    @Override
    public void onClick(View view)
    {
        FloatingActionButton fab = (FloatingActionButton) view;

        // When true, the trackpad is hidden and the top buttons return; when false, the reverse.
        // Both branches clear the selection first, so no shape stays selected across the switch.
        if (activity.drawSettings.modified)
        {
            activity.canvasView.getControlManager().clearSelection();
            activity.drawSettings.modified = false;
            controller.showButtons();
            activity.panZoomMenu.hideTrackpad();
        }
        else
        {
            activity.canvasView.getControlManager().clearSelection();
            activity.drawSettings.modified = true;
            controller.hideButtons();
            activity.panZoomMenu.showTrackpad();
        }

        // Redraw so the cleared selection disappears from the canvas.
        activity.canvasView.requestRender();
    }
}
