/*
 * Receives a folder listing from the cloud provider, puts the current folder at its head, and
 * posts the update to the UI thread.
 */
package com.pellevex.view.library;

import app.cloud.CloudFile;
import app.cloud.ListCallback;

import java.util.List;

class ListLoadCallback implements ListCallback {

    final CloudLibraryFragment fragment;
    final CloudLibraryFragment.FileListAdapter adapter;

    ListLoadCallback(CloudLibraryFragment fragment, CloudLibraryFragment.FileListAdapter adapter) {
        this.fragment = fragment;
        this.adapter = adapter;
    }

    @Override
    public void onListed(Error error, List<CloudFile> files) {

        // the first entry always stands for the current folder
        if (files != null) {
            // This runs before the UI update is posted, so the adapter never sees a list without
            // row 0 set.
            files.add(0, this.fragment.currentFolder);
        }

        // If the fragment is detached, the result is dropped and the progress bar is left as it
        // is.
        if (this.fragment.getActivity() != null) {
            this.fragment.getActivity().runOnUiThread(new ListUpdateRunnable(this, error, files));
        }
    }
}
