/*
 * Applies a listing result to the adapter on the UI thread.
 */
package com.pellevex.view.dialogs;

import android.view.View;

import java.util.List;

class CloudListUpdater implements Runnable
{
    final List entries;
    final Error error;
    final CloudListCallback owner;

    CloudListUpdater(CloudListCallback owner, Error error, List entries) {
        this.owner = owner;
        this.error = error;
        this.entries = entries;
    }

    @Override
    public void run() {
        // On error the adapter keeps its old items, but the progress bar is still hidden below.
        if(error == null) {
            owner.listener.setItems(entries);
            owner.listener.notifyDataSetChanged();
        }
        owner.dialog.progressBar.setVisibility(View.INVISIBLE);
    }
}
