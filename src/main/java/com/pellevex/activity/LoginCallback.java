/*
 * Auth callback for a cloud provider. On success it posts ProjectPageRunnable to the UI thread to
 * export to the stored provider type; on failure it shows a login-failed message.
 */
package com.pellevex.activity;

import app.cloud.CloudManager;
import app.cloud.CloudProvider;

class LoginCallback implements CloudProvider.AuthCallback {

    final CloudManager.ProviderType callback;
    final DiagramSurfaceView view;
    final CloudProvider project;

    LoginCallback(DiagramSurfaceView v, CloudManager.ProviderType callback, CloudProvider project) {
        this.view = v;
        this.callback = callback;
        this.project = project;
    }

    @Override
    public void onAuthSuccess() {
        view.activity.runOnUiThread(new ProjectPageRunnable(this));
    }

    @Override
    public void onAuthFailure(String message) {
        // The failure text passed in is not used; the message names the provider from getName.
        view.showMessage(String.format("Login to %s Failed!", project.getName()));
    }
}
