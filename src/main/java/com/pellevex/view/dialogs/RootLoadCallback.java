/*
 * Background step that opens the import list at rootPath: it resolves the path on the provider,
 * falls back to the provider root when nothing is found, and lists that folder through filter into
 * callback.
 */
package com.pellevex.view.dialogs;

import app.cloud.BackgroundTask;
import app.cloud.CloudFileFilter;
import app.cloud.ListCallback;

class RootLoadCallback implements BackgroundTask.BackgroundTaskCallback {

    final CloudImportDialog dialog;
    final CloudFileFilter filter;
    final ListCallback callback;

    RootLoadCallback(CloudImportDialog dialog, CloudFileFilter filter, ListCallback callback) {
        this.dialog = dialog;
        this.filter = filter;
        this.callback = callback;
    }

    @Override
    public void runInBackground() {
        // currentFolder is written during the background step, replacing the root that
        // onCreateView set.
        dialog.currentFolder = dialog.source.findFolder(dialog.rootPath);
        if (dialog.currentFolder == null) {
            dialog.currentFolder = dialog.source.getRoot();
        }
        dialog.source.listFiles(dialog.currentFolder, filter, callback);
    }

    @Override
    public void onFinish() {

    }

}
