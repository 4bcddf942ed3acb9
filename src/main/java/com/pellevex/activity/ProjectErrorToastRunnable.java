/*
 * Handles an error by setting the app's cloud drive to ProviderType.NONE, so that no provider
 * stays selected. It then shows the message as a short toast centred on screen, and reaches the
 * activity through the ProjectManagerCallback's activity field.
 */
package com.pellevex.activity;

import android.view.Gravity;
import android.widget.Toast;

import app.cloud.CloudManager;

class ProjectErrorToastRunnable implements Runnable {
    final ProjectManagerCallback activity;
    final String message;
    ProjectErrorToastRunnable(ProjectManagerCallback activity, String message){
        this.activity = activity;
        this.message = message;
    }
    @Override
    public void run() {

        activity.activity.app.dropbox.setCloudDrive(CloudManager.ProviderType.NONE);
        Toast toast = Toast.makeText(activity.activity, message,
                Toast.LENGTH_SHORT);

        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
