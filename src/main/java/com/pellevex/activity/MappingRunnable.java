/*
 * Runnable that has the mapping activity create its thumbnail; it keeps the save task that built
 * it alongside the activity.
 */
package com.pellevex.activity;

class MappingRunnable implements Runnable {
    final MappingActivity.SaveAndExitTask saveAndExitTask;
    final MappingActivity activity;


    MappingRunnable(MappingActivity.SaveAndExitTask saveAndExitTask, MappingActivity mappingActivity) {
        this.saveAndExitTask = saveAndExitTask;
        this.activity = mappingActivity;
    }


    @Override
    public void run() {
        this.activity.createThumbnail();
    }
}
