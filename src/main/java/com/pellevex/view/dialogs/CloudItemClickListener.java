/*
 * Handles taps in the cloud file list by fetching the tapped entry from the adapter by position. A
 * folder, or the top entry that stands for the current folder, becomes the current folder and
 * starts a filtered request with the progress bar shown. A file starts a listing through the
 * account, if one is set, and closes the dialog.
 */
package com.pellevex.view.dialogs;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import app.cloud.CloudFile;
import app.cloud.CloudFileFilter;
import app.cloud.ListCallback;

class CloudItemClickListener implements AdapterView.OnItemClickListener {

    final CloudImportDialog.FileListAdapter listener;
    final CloudFileFilter filter;
    final ListCallback callback;
    final CloudImportDialog dialog;

    CloudItemClickListener(CloudImportDialog dialog, CloudImportDialog.FileListAdapter listener, CloudFileFilter filter, ListCallback callback) {
        this.dialog = dialog;
        this.listener = listener;
        this.filter = filter;
        this.callback = callback;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        CloudFile f = listener.itemAt(position);
        Log.i("Cloud Drive", "selected " + f.getName() + " path " + f.getPath());
        if (f.isDirectory()){
            // the first entry is the current folder; selecting it goes up one level
            if (position == 0) {
            // Position 0 is the entry CloudListCallback prepends, so tapping it swaps it for its
            // parent before the request.
            f = dialog.source.parentOf(f);
            Log.i("Cloud Drive Parent", "selected " + f.getName() + " path " + f.getPath());
            }
            dialog.currentFolder = f;
            dialog.progressBar.setVisibility(View.VISIBLE);
            dialog.startImport(f, filter, callback);
        }
        else {
            if(dialog.cloudAccount != null) {
                dialog.startListing(f, dialog.cloudAccount);
            }
            // Runs whether or not an account was set, so tapping a file always ends the dialog.
            dialog.dismiss();
        }

    }
}
