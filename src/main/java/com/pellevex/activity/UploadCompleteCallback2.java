/*
 * Upload callback for the surface view. When the upload ends, it shows either the error's message
 * or a success message to the user.
 */
package com.pellevex.activity;

import app.cloud.UploadCallback;

class UploadCompleteCallback2 implements UploadCallback {

    final DiagramSurfaceView.EmailHandler listener;

    final DiagramSurfaceView view;

    UploadCompleteCallback2(DiagramSurfaceView.EmailHandler emailHandler, DiagramSurfaceView glv) {
        listener = emailHandler;
        view = glv;
    }

    @Override
    public void onUploaded(Error result) {

        // notify the user
        if (result != null) {
            view.showMessage(result.getMessage());
        } else
            view.showMessage("Upload completed!");
    }
}
