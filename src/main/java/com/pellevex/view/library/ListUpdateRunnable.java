/*
 * Applies a finished listing on the UI thread, and replaces the rows only when no error came back.
 */
package com.pellevex.view.library;

import android.view.View;

import java.util.List;

class ListUpdateRunnable implements Runnable {
    private final ListLoadCallback owner;
    private final Error error;
    private final List files;

    ListUpdateRunnable(ListLoadCallback owner, Error error, List files) {
        this.owner = owner;
        this.error = error;
        this.files = files;
    }

    @Override
    public void run() {
        if (this.error == null) {
            this.owner.adapter.setItems(this.files);
            this.owner.adapter.notifyDataSetChanged();
        }
        // Hidden in both cases so that a failed listing does not leave the bar showing; on an
        // error the old rows stay.
        this.owner.fragment.progressBar.setVisibility(View.INVISIBLE);
    }
}
