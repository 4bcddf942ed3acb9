/*
 * Handles the login started by ConnectionCheck, reaching the activity and provider through that
 * holder: success shares to the cloud of the same provider type, failure shows a centered toast.
 */
package com.pellevex.activity;

import android.view.Gravity;
import android.widget.Toast;

import app.cloud.CloudProvider;

class FallbackLoginCallback implements CloudProvider.AuthCallback
{
    final ConnectionCheck holder;

    FallbackLoginCallback(ConnectionCheck holder)
    {
        this.holder = holder;
    }

    @Override
    public void onAuthSuccess()
    {
        holder.activity.shareToCloud(holder.connection.getType());
    }

    @Override
    public void onAuthFailure(String errorMessage)
    {
        Toast toast = Toast.makeText(holder.activity, "Login to Failed!", Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
