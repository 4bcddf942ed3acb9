/*
 * When the style overlay exits, the view drops its reference, so UpdateShapeRunnable stops binding
 * newly selected shapes to it.
 */
package com.pellevex.activity;

import com.pellevex.view.StyleOverlayView;

class SelectionClearedListener implements StyleOverlayView.ExitListener
{
    final DiagramSurfaceView owner;

    SelectionClearedListener(DiagramSurfaceView owner)
    {
        this.owner = owner;
    }

    @Override
    public void onExit()
    {
        owner.menuView = null;
    }
}
