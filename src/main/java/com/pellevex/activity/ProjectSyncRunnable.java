package com.pellevex.activity;

/**
 * Runnable that uploads the callback's item through its activity's uploadToCloud.
 */
class ProjectSyncRunnable implements Runnable {
    final ProjectUploadCallback sync;
    ProjectSyncRunnable(ProjectUploadCallback sync){
        this.sync = sync;
    }
    @Override
    public void run() {
        sync.activity.uploadToCloud(sync.item);
    }
}
