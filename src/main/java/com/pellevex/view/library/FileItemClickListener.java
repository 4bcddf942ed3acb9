/*
 * Handles taps in the cloud file list. A tapped folder becomes the fragment's current folder and
 * is reloaded; any other file is imported. Row 0 holds the current folder itself, so tapping it
 * moves to the parent instead.
 */
package com.pellevex.view.library;

import android.view.View;
import android.widget.AdapterView;

import app.cloud.CloudFile;
import app.cloud.CloudFileFilter;
import app.cloud.ListCallback;

class FileItemClickListener implements AdapterView.OnItemClickListener {
    private final CloudLibraryFragment fragment;
    private final CloudLibraryFragment.FileListAdapter adapter;
    private final CloudFileFilter filter;
    private final ListCallback callback;

    FileItemClickListener(CloudLibraryFragment fragment, CloudLibraryFragment.FileListAdapter adapter, CloudFileFilter filter, ListCallback callback) {
        this.fragment = fragment;
        this.adapter = adapter;
        this.filter = filter;
        this.callback = callback;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        CloudFile item = this.adapter.getItemAt(position);
        if (item.isDirectory()) {

            // the first entry leads up to the parent folder
            if (position == 0) {
                item = this.fragment.source.parentOf(item);
            }
            // currentFolder has to be set before loadFolder, because the background task reads it
            // when it runs.
            this.fragment.currentFolder = item;
            this.fragment.progressBar.setVisibility(View.VISIBLE);
            this.fragment.loadFolder(this.filter, this.callback);
        } else {
            // Files are handed to the fragment's importer as the download target.
            this.fragment.importFile(item, this.fragment.importer);
        }
    }
}
