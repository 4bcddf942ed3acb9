/*
 * Background job for the first load: it looks up the configured start folder, falls back to the
 * provider's root, and lists the result.
 */
package com.pellevex.view.library;

import app.cloud.BackgroundTask;
import app.cloud.CloudFileFilter;
import app.cloud.ListCallback;

class LoadFolderCallback implements BackgroundTask.BackgroundTaskCallback {
    private final CloudLibraryFragment fragment;
    private final CloudFileFilter filter;
    private final ListCallback callback;


    LoadFolderCallback(CloudLibraryFragment cloudLibraryFragment, CloudFileFilter filter, ListCallback callback) {
        this.fragment = cloudLibraryFragment;
        this.filter = filter;
        this.callback = callback;
    }

    @Override
    public void runInBackground() {
        // Overwrites the root placeholder set in onCreateView. With startPath pellevex, for
        // example, the pellevex folder is shown if it is found, and the root otherwise.
        this.fragment.currentFolder = this.fragment.source.findFolder(this.fragment.startPath);
        if (this.fragment.currentFolder == null) {  // failover in case the startdir doesn't exist.
            this.fragment.currentFolder = this.fragment.source.getRoot();
        }

        // Listing starts only after currentFolder is final, so ListLoadCallback puts the right
        // folder at row 0.
        this.fragment.source.listFiles(this.fragment.currentFolder, filter, callback);
    }

    @Override
    public void onFinish() {

    }
}
