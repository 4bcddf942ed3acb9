/*
 * Download callback that passes each finished download, with its error, cloud file and local file,
 * to a SaveFileRunnable run on the project manager activity.
 */
package com.pellevex.activity;

import app.cloud.CloudFile;
import app.cloud.FileDownloadCallback;

import java.io.File;

class ProjectManagerCallback2 implements FileDownloadCallback {

    final MyProjectManagerActivity projectManagerActivity;

    ProjectManagerCallback2(MyProjectManagerActivity activity) {
        projectManagerActivity = activity;
    }

    @Override
    public void onDownloaded(Error error, CloudFile file, File local) {
        // runOnUiThread makes the runnable's work happen on the main thread, whichever thread
        // delivers the callback.
        projectManagerActivity.runOnUiThread(new SaveFileRunnable(this, error, file, local));
    }
}
