/*
 * Background job that asks the fragment's cloud provider to download one file to the given
 * download callback; it does nothing when the task finishes.
 */
package com.pellevex.view.library;

import app.cloud.BackgroundTask;
import app.cloud.CloudFile;
import app.cloud.FileDownloadCallback;

class ImportCallback implements BackgroundTask.BackgroundTaskCallback {
    private final CloudFile file;
    private final FileDownloadCallback target;
    private final CloudLibraryFragment fragment;

    ImportCallback(CloudLibraryFragment cloudLibraryFragment, CloudFile file, FileDownloadCallback target) {
        this.fragment = cloudLibraryFragment;
        this.file = file;
        this.target = target;
    }

    @Override
    public void runInBackground() {
        // Runs off the UI thread; the result reaches target only, through the provider.
        this.fragment.source.downloadFile(this.file, this.target);
    }

    @Override
    public void onFinish() {

    }
}
