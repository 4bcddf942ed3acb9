/*
 * Runs on the UI thread after a failed login. It unchecks the host's switch and shows the
 * provider's message as a toast through the panel.
 */
package com.pellevex.view.cloud;

class ServiceFailedRunnable implements Runnable {
    final ServiceCallback callback;
    final String error;

    ServiceFailedRunnable(ServiceCallback callback, String error) {
        this.callback = callback;
        this.error = error;
    }

    @Override
    public void run() {
        callback.host.toggle.setChecked(false);
        callback.host.panel.showToast(error);
    }
}
