/*
 * Runs on the UI thread after login and exports the view to the provider type stored in
 * LoginCallback.
 */
package com.pellevex.activity;

class ProjectPageRunnable implements Runnable {

    final LoginCallback task;

    ProjectPageRunnable(LoginCallback task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.view.exportToCloud(task.callback);
    }
}
