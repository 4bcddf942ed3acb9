/*
 * Runs on the UI thread after a failed DROPBOX sign-in. It unchecks the connect switch, then shows
 * the error as a long toast; showToast skips a null message.
 */
package com.pellevex.view.cloud;

class DropboxAuthErrorRunnable implements Runnable {
	
	final DropboxAuthCallback callback;
	final String message;
	
	DropboxAuthErrorRunnable(DropboxAuthCallback callback, String message) {
		this.callback = callback;
		this.message = message;
	}

    @Override
    public void run() {
    	callback.connectListener.toggle.setChecked(false);
    	callback.connectListener.panel.showToast(message);
    }

}
