/*
 * Saves the open shape file when one exists and the edit revision count is above zero.
 */
package com.pellevex.activity;

import android.util.Log;

class AutoSaveTask implements Runnable
{
    final DiagramSurfaceView owner;

    AutoSaveTask(DiagramSurfaceView owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        if (owner.shapeFile != null && owner.commandHistory.getRevision() > 0)
        {
            Log.i("MyGLSurfaceView", "Auto saving ..." + owner.commandHistory.getRevision());
            // The count is reset first, so later runs skip saving until new edits raise it again.
            owner.commandHistory.setRevision(0);
            owner.shapeFile.save();
        }
    }
}
