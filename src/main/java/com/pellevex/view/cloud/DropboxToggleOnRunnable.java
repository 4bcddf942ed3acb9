/*
 * Runs on the UI thread after a successful DROPBOX sign-in and checks the connect switch to show
 * the connected state.
 */
package com.pellevex.view.cloud;

class DropboxToggleOnRunnable implements Runnable {
	
	final DropboxAuthCallback callback;
	
	DropboxToggleOnRunnable(DropboxAuthCallback callback) {
		this.callback = callback;
	}

    @Override
    public void run() {
    	callback.connectListener.toggle.setChecked(true);
    }

}
