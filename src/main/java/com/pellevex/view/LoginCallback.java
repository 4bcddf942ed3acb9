/*
 * After a provider login succeeds, re-runs the panel's page 3 so its connection check runs again;
 * onAuthFailure does nothing.
 */
package com.pellevex.view;

import android.util.Log;

import app.cloud.CloudProvider;

class LoginCallback implements CloudProvider.AuthCallback
{
	final ShapeLibraryPanel panel;

	LoginCallback(ShapeLibraryPanel panel)
	{
		this.panel = panel;
	}

	@Override
	public void onAuthSuccess()
	{
		Log.e("Login ", "success");

		panel.showFragment(3);
	}

	@Override
	public void onAuthFailure(String message)
	{

	}


}
