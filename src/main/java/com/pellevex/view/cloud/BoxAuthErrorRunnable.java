/*
 * Runs on the UI thread after a failed sign-in. It unchecks the connect switch, then shows the
 * error as a long toast, which showToast skips for a null message.
 */
package com.pellevex.view.cloud;

class BoxAuthErrorRunnable implements Runnable {
	
	final BoxAuthCallback callback;
	final String message;
	
	BoxAuthErrorRunnable(BoxAuthCallback callback, String message) {
		this.callback = callback;
		this.message = message;
	}

    @Override
    public void run() {
    	callback.connectListener.toggle.setChecked(false);
    	callback.connectListener.panel.showToast(message);
    }

}
