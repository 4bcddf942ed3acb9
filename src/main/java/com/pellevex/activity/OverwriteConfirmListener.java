/*
 * Overwrite-dialog listener that refreshes the project manager's file list when the dialog reports
 * done, reaching the activity through the save runnable's callback.
 */
package com.pellevex.activity;

import com.pellevex.view.cloud.OverwriteDialog.OverwriteListener;

class OverwriteConfirmListener implements OverwriteListener {
    final SaveFileRunnable saveFileRunnable;

    OverwriteConfirmListener(SaveFileRunnable saveFileRunnable) {
        this.saveFileRunnable = saveFileRunnable;
    }

    @Override
    public void onDone() {
        this.saveFileRunnable.projectCallback.projectManagerActivity.refreshFileList();
    }

}
