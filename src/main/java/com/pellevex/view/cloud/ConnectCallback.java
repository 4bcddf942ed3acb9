/*
 * Receives the result of an authentication started by ServiceToggleListener and hands the switch
 * update to the UI thread through the panel's activity. If the panel has no activity, the result
 * is dropped and the switch stays as it was.
 */
package com.pellevex.view.cloud;

import app.cloud.CloudProvider;

class ConnectCallback implements CloudProvider.AuthCallback {
    final ServiceToggleListener host;


    ConnectCallback(ServiceToggleListener host) {
        this.host = host;
    }

    @Override
    public void onAuthSuccess() {

        if(host.panel.getActivity() != null) {
            host.panel.getActivity().runOnUiThread(new ConnectedStateRunnable(this));
        }


    }

    @Override
    public void onAuthFailure(String message) {

        if(host.panel.getActivity() != null) {
            host.panel.getActivity().runOnUiThread(new ConnectFailedRunnable(this, message));
        }
    }
}
