package com.pellevex.activity;

import app.cloud.UploadCallback;

/**
 * Reports an upload result through the activity's showMessage. It shows the error's message when
 * an Error is passed, and "Upload completed!" when the error is null.
 */
class UploadCompleteListener implements UploadCallback {
    final MyProjectManagerActivity activity;
    UploadCompleteListener(MyProjectManagerActivity activity){
        this.activity = activity;
    }

    @Override
    public void onUploaded(Error error) {
        if(error!=null){
            activity.showMessage(error.getMessage());
        }else{
            activity.showMessage("Upload completed!");
        }
    }
}
