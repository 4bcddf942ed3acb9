/*
 * Shows a long toast with the stored message, using the surface view's activity as context.
 */
package com.pellevex.activity;

import android.widget.Toast;

class ShowToastRunnable implements Runnable
{
    final DiagramSurfaceView owner;
    final String message;

    ShowToastRunnable(DiagramSurfaceView owner, String message)
    {
        this.owner = owner;
        this.message = message;
    }

    @Override
    public void run()
    {
        Toast.makeText(owner.activity, message, Toast.LENGTH_LONG).show();
    }
}
