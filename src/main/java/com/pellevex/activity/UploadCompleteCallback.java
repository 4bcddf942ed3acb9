/*
 * Upload callback that reports the result with a toast on the mapping activity: the error's
 * message when an error is passed, otherwise a completion notice. It also keeps the export
 * handler.
 */
package com.pellevex.activity;

import app.cloud.UploadCallback;

class UploadCompleteCallback implements UploadCallback {
    final MappingActivity.ExportHandler exportHandler;
    final MappingActivity activity;

    UploadCompleteCallback(MappingActivity.ExportHandler exportHandler, MappingActivity mappingActivity) {
        this.exportHandler = exportHandler;
        this.activity = mappingActivity;
    }

    @Override
    public void onUploaded(Error error) {
        if (error != null) {
            this.activity.showToast(error.getMessage());
        } else {
            this.activity.showToast("Upload completed!");
        }
    }

}
