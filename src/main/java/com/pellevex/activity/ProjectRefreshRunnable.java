package com.pellevex.activity;

/**
 * Runnable that opens the cloud import view by calling showCloudImport on the activity held by the
 * given callback.
 */
class ProjectRefreshRunnable implements Runnable {
    final ProjectManagerCallback activity;
    ProjectRefreshRunnable(ProjectManagerCallback activity){
        this.activity = activity;
    }
    @Override
    public void run() {
        this.activity.activity.showCloudImport();
    }
}
