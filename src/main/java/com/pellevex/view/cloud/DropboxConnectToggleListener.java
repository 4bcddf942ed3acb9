/*
 * Handles clicks on the DROPBOX connect switch. A connected provider is logged out and the switch
 * is cleared at once; otherwise sign-in starts, and a callback is registered to set the switch
 * when the result arrives.
 */
package com.pellevex.view.cloud;

import android.support.v7.widget.SwitchCompat;
import android.view.View;

import app.cloud.CloudProvider;

class DropboxConnectToggleListener implements View.OnClickListener {
	
	final CloudManageDialog panel;
	final CloudProvider provider;
	final SwitchCompat toggle;
	
	DropboxConnectToggleListener(CloudManageDialog panel, CloudProvider provider,
			SwitchCompat toggle) 
	{
		this.panel = panel;
		this.provider = provider;
		this.toggle = toggle;
	}

	@Override
	public void onClick(View view) {
		
		if (provider.isConnected()) {
			provider.logout();
			toggle.setChecked(false);
		} else {
			// The switch is not changed here; DropboxAuthCallback checks or unchecks it once
			// authentication reports back.
			provider.authenticate();
			provider.setAuthListener(new DropboxAuthCallback(this));
    	}
	}
}
