/*
 * Handles a login started by the mapping activity: success shares to the cloud of the provider
 * that logged in, failure shows a short toast centered on screen.
 */
package com.pellevex.activity;

import android.view.Gravity;
import android.widget.Toast;

import app.cloud.CloudProvider;

class LoginCallback2 implements CloudProvider.AuthCallback
{
    final MappingActivity activity;
    final CloudProvider loginHandler;

    LoginCallback2(MappingActivity activity, CloudProvider loginHandler)
    {
        this.activity = activity;
        this.loginHandler = loginHandler;
    }

    @Override
    public void onAuthSuccess()
    {
        activity.shareToCloud(loginHandler.getType());
    }

    @Override
    public void onAuthFailure(String errorMessage)
    {
        Toast toast = Toast.makeText(activity, "Login to Failed!", Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
