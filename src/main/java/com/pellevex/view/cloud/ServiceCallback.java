/*
 * Receives the result of an authentication started by BackupToggleListener and hands the switch
 * update to the UI thread through the panel's activity. If the panel has no activity, the result
 * is dropped and the switch is left unchanged.
 */
package com.pellevex.view.cloud;

import app.cloud.CloudProvider;

class ServiceCallback implements CloudProvider.AuthCallback {
    final BackupToggleListener host;


    ServiceCallback(BackupToggleListener host) {
        this.host = host;
    }

    @Override
    public void onAuthSuccess() {

        if(host.panel.getActivity() != null) {
            host.panel.getActivity().runOnUiThread(new ServiceConnectedRunnable(this));
        }


    }

    @Override
    public void onAuthFailure(String message) {

        if(host.panel.getActivity() != null) {
            host.panel.getActivity().runOnUiThread(new ServiceFailedRunnable(this, message));
        }
    }
}
