/*
 * Runs on the UI thread after a successful sign-in and checks the connect switch so it shows the
 * connected state.
 */
package com.pellevex.view.cloud;

class BoxToggleOnRunnable implements Runnable {
	
	final BoxAuthCallback callback;
	
	BoxToggleOnRunnable(BoxAuthCallback callback) {
		this.callback = callback;
	}

    @Override
    public void run() {
    	callback.connectListener.toggle.setChecked(true);
    }

}
