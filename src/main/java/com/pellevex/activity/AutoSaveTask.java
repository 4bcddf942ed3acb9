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
        // Saves only when a document is open and the history has unsaved commands; the counter is
        // reset before saving.
        if (owner.shapeFile != null && owner.commandHistory.getUnsavedCount() > 0)
        {
            Log.i("MyGLSurfaceView", "Auto saving ..." + owner.commandHistory.getUnsavedCount());
            owner.commandHistory.setUnsavedCount(0);
            owner.shapeFile.save();
        }
    }
}
