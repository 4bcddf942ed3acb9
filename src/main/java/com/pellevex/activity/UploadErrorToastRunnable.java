/*
 * Posted by ProjectUploadCallback when authorization fails. It sets the app's cloud drive to
 * ProviderType.NONE so that no provider stays selected. It then shows the failure text as a short
 * toast centred on screen.
 */
package com.pellevex.activity;

import android.view.Gravity;
import android.widget.Toast;

import app.cloud.CloudManager;

class UploadErrorToastRunnable implements Runnable {
    final ProjectUploadCallback projectManager;
    final String message;
    UploadErrorToastRunnable(ProjectUploadCallback projectManager, String message){
        this.projectManager = projectManager;
        this.message = message;
    }
    @Override
    public void run() {

        projectManager.activity.app.dropbox.setCloudDrive(CloudManager.ProviderType.NONE);

        Toast toast = Toast.makeText(projectManager.activity, message,
                Toast.LENGTH_SHORT);

        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
