/*
 * Background step for CloudImportDialog.startImport: it asks the dialog's provider to list file
 * through target into callbackTarget.
 */
package com.pellevex.view.dialogs;

import app.cloud.BackgroundTask;
import app.cloud.CloudFile;
import app.cloud.CloudFileFilter;
import app.cloud.ListCallback;

class ImportTaskCallback implements BackgroundTask.BackgroundTaskCallback {

    final CloudFile file;
    final CloudFileFilter target;
    final ListCallback callbackTarget;
    final CloudImportDialog owner;

    ImportTaskCallback(CloudImportDialog owner, CloudFile file, CloudFileFilter target, ListCallback callbackTarget) {
        this.owner = owner;
        this.file = file;
        this.target = target;
        this.callbackTarget = callbackTarget;
    }

    @Override
    public void runInBackground() {
        owner.source.listFiles(file, target, callbackTarget);
    }

    /**
     * Nothing runs after the listing; any results reach the screen only through callbackTarget.
     */
    @Override
    public void onFinish() {

    }
}
