/*
 * Handles clicks on a provider's connection switch. While the service reports a connection, a
 * click logs out and unchecks the switch at once. Otherwise it starts authentication and registers
 * a BoxAuthCallback built from this listener, through which that callback reaches the panel,
 * service and switch.
 */
package com.pellevex.view.cloud;

import android.support.v7.widget.SwitchCompat;
import android.view.View;

import app.cloud.CloudProvider;

class ConnectToggleListener implements View.OnClickListener {
    final CloudProvider service;
    final CloudManageDialog panel;
    final SwitchCompat toggle;

    ConnectToggleListener(CloudManageDialog panel, CloudProvider service, SwitchCompat toggle) {
        this.panel = panel;
        this.service = service;
        this.toggle = toggle;
    }

    @Override
    public void onClick(View v) {
        if(service.isConnected()) {
            service.logout();
            toggle.setChecked(false);


        } else {
            // The switch is not checked here; BoxAuthCallback decides its state once
            // authentication finishes.
            service.authenticate();
            service.setAuthListener(new BoxAuthCallback(this));
        }

    }
}
