/*
 * Cloud authentication callback that moves both outcomes onto the project manager's UI thread.
 * Success posts a list-refresh runnable; failure posts a runnable carrying the error text.
 */
package com.pellevex.activity;

import app.cloud.CloudProvider.AuthCallback;

class ProjectManagerCallback implements AuthCallback {
    final MyProjectManagerActivity activity;


    ProjectManagerCallback(MyProjectManagerActivity myProjectManagerActivity) {
        this.activity = myProjectManagerActivity;
    }


    @Override
    public void onAuthSuccess() {
        this.activity.runOnUiThread(new ProjectRefreshRunnable(this));
    }

    @Override
    public void onAuthFailure(String str) {
        this.activity.runOnUiThread(new ProjectErrorToastRunnable(this, str));
    }

}
