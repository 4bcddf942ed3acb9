/*
 * Runnable that LoadDiagramRunnable posts to the view. It dismisses the loading dialog, but only
 * when the dialog exists and is showing.
 */
package com.pellevex.activity;

class DismissProgressRunnable implements Runnable {

    final LoadDiagramRunnable l;

    DismissProgressRunnable(LoadDiagramRunnable loadDiagramRunnable) {
        l = loadDiagramRunnable;
    }

    @Override
    public void run() {
        if (l.view.loadingDialog != null && l.view.loadingDialog.isShowing()) {
            l.view.loadingDialog.dismiss();
        }
    }
}
