/*
 * Runnable that reaches the canvas view through the activity's canvasView field, so that field
 * must be set before run executes.
 */
package com.pellevex.activity;

/**
 * Writes the drawing's thumbnail when run, after the save.
 */
class DrawingRunnable implements Runnable {
    final DrawingActivity.SaveAndExitTask saveAndExitTask;
    final DrawingActivity activity;


    DrawingRunnable(DrawingActivity.SaveAndExitTask saveAndExitTask, DrawingActivity drawingActivity) {
        this.saveAndExitTask = saveAndExitTask;
        this.activity = drawingActivity;
    }


    @Override
    public void run() {
        this.activity.canvasView.createThumbnail();
    }
}
