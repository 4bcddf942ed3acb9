/*
 * Background job that lists the folder held in the fragment's currentFolder at run time, passing
 * the filter and list callback on to the provider.
 */
package com.pellevex.view.library;

import app.cloud.BackgroundTask;
import app.cloud.CloudFileFilter;
import app.cloud.ListCallback;

class LoadCurrentFolderCallback implements BackgroundTask.BackgroundTaskCallback {
    private final CloudLibraryFragment fragment;
    private final CloudFileFilter filter;
    private final ListCallback callback;

    LoadCurrentFolderCallback(CloudLibraryFragment fragment, CloudFileFilter filter, ListCallback callback) {
        this.fragment = fragment;
        this.filter = filter;
        this.callback = callback;
    }

    @Override
    public void runInBackground() {
        // currentFolder is read here rather than at construction, so it must be set before the
        // task starts.
        this.fragment.source.listFiles(this.fragment.currentFolder, filter, callback);
    }

    @Override
    public void onFinish() {

    }
}
