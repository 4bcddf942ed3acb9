/*
 * Relays the DROPBOX provider's sign-in result to the UI thread, where success turns the connect
 * switch on and failure turns it off and shows the error. A result that arrives after the dialog
 * has left its activity is dropped.
 */
package com.pellevex.view.cloud;

import app.cloud.CloudProvider;

class DropboxAuthCallback implements CloudProvider.AuthCallback {
	
	final DropboxConnectToggleListener connectListener;
	
	DropboxAuthCallback(DropboxConnectToggleListener connectListener) {
		this.connectListener = connectListener;
	}
	
	@Override
	public void onAuthSuccess() {
		// run on UI thread
    	if (connectListener.panel.getActivity() != null)
    		connectListener.panel.getActivity().runOnUiThread(new DropboxToggleOnRunnable(this));
    }
    
	@Override
	public void onAuthFailure(String errorMessage) {
    	if (connectListener.panel.getActivity() != null)
    		connectListener.panel.getActivity().runOnUiThread(new DropboxAuthErrorRunnable(this, errorMessage));
    }
}
