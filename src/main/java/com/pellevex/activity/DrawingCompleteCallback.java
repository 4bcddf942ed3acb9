package com.pellevex.activity;

/**
 * When the drawing surface reports completion, posts a ToolbarRefreshRunnable to the UI thread,
 * which shows or hides the toolbars by the lock setting.
 */
class DrawingCompleteCallback implements DiagramSurfaceView.CompletionListener {

    final DrawingActivity activity;
    DrawingCompleteCallback(DrawingActivity activity){
        this.activity = activity;
    }
    @Override
    public void onComplete() {
        activity.runOnUiThread(new ToolbarRefreshRunnable(this));
    }
}
