/*
 * Background task that downloads one remote file through the import dialog's cloud source and
 * hands the result to a download callback; it does nothing when finished.
 */
package com.pellevex.view.dialogs;

import android.util.Log;

import app.cloud.BackgroundTask;
import app.cloud.CloudFile;
import app.cloud.FileDownloadCallback;

class CloudDownloadCallback implements BackgroundTask.BackgroundTaskCallback {

    final CloudImportDialog dialog;
    final CloudFile remoteFile;
    final FileDownloadCallback target;

    CloudDownloadCallback(CloudImportDialog dialog, CloudFile remoteFile, FileDownloadCallback target) {
        this.dialog = dialog;
        this.remoteFile = remoteFile;
        this.target = target;
    }

    @Override
    public void runInBackground() {
        dialog.source.downloadFile(remoteFile, target);
        Log.d("cloud import", "after download " + remoteFile.getName());
    }

    /**
     * Left empty because the downloaded content reaches the caller through target, not through
     * this hook.
     */
    @Override
    public void onFinish() {

    }
}
