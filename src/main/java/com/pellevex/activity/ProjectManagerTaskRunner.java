/*
 * Completion callback for the cloud import dialog; execute opens the project manager's cloud
 * selection.
 */
package com.pellevex.activity;

import com.pellevex.view.dialogs.CloudImportDialog.CompletionCallback;

class ProjectManagerTaskRunner implements CompletionCallback {
    final MyProjectManagerActivity activity;


    ProjectManagerTaskRunner(MyProjectManagerActivity myProjectManagerActivity) {
        this.activity = myProjectManagerActivity;
    }


    @Override
    public void execute() {
        this.activity.showCloudSelection();
    }

}
