/*
 * Receives a cloud folder listing, puts the current folder at its head, and posts the result to
 * the UI thread for the adapter.
 */
package com.pellevex.view.dialogs;

import app.cloud.CloudFile;
import app.cloud.ListCallback;

import java.util.List;

class CloudListCallback implements ListCallback {

    final CloudImportDialog.FileListAdapter listener;
    final CloudImportDialog dialog;

    CloudListCallback(CloudImportDialog dialog, CloudImportDialog.FileListAdapter listener) {
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    public void onListed(Error error, List<CloudFile> entries) {
        // the first entry stands for the current folder
        if(entries!=null) {
            // Inserted only into a non-null list; CloudItemClickListener reads position 0 back as
            // the go-up entry.
            entries.add(0, dialog.currentFolder);
        }

        // When the dialog has no activity, the update is dropped and the progress bar is left as
        // it was.
        if(dialog.getActivity() != null) {
            dialog.getActivity().runOnUiThread(
                    new CloudListUpdater(this, error, entries));
        }
    }

}
