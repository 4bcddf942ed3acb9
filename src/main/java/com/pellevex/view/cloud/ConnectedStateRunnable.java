/*
 * Runs on the UI thread after a successful login and checks the host listener's switch.
 */
package com.pellevex.view.cloud;

class ConnectedStateRunnable implements Runnable {
    final ConnectCallback callback;

    ConnectedStateRunnable(ConnectCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.host.toggle.setChecked(true);
    }
}
