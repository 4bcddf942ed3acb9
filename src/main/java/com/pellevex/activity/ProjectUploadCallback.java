/*
 * Continues an upload after cloud authorization finishes. On success it posts a
 * ProjectSyncRunnable that uploads item. On failure it posts an UploadErrorToastRunnable with the
 * failure text. Both are posted through the activity's runOnUiThread.
 */
package com.pellevex.activity;

import app.cloud.CloudProvider;
import app.files.core.FileTypeConfig;

class ProjectUploadCallback implements CloudProvider.AuthCallback {
    final MyProjectManagerActivity activity;
    final FileTypeConfig item;

    ProjectUploadCallback(MyProjectManagerActivity activity, FileTypeConfig item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public void onAuthSuccess() {
        activity.runOnUiThread(new ProjectSyncRunnable(this));
    }

    @Override
    public void onAuthFailure(String authEx) {
        activity.runOnUiThread(new UploadErrorToastRunnable(this, authEx));
    }
}
