package com.pellevex.activity;

import android.util.Log;

// auto save thread
class MappingAutoSaveRunnable implements Runnable {

    final MappingActivity activity;
    MappingAutoSaveRunnable(MappingActivity activity){
        this.activity = activity;
    }
    @Override
    public void run() {
        // This log runs whenever a saver exists, even if nothing has changed.
        if(activity.saver!=null) {
            Log.i("MappingActivity", "Auto saving ..." + activity.saver.getDocument().label);
        }
        // Saves only when there are undo entries. The change count is reset before the save, so
        // edits made while it runs are saved next time. The undo stack itself is kept.
        if(activity.saver!=null && activity.undoManager.getRevision()>0){
            Log.i("MappingActivity", "Auto saving ..." + activity.undoManager.getRevision() + "shapeFile " + activity.saver.getDocument().label);
            activity.undoManager.setRevision(0);
            activity.saver.save();
        }

    }
}
