/*
 * Runs on the GL thread, queued by LoadDiagramRunnable once the renderer's surface is ready. It
 * rebuilds the renderer's scene from the loaded diagram, logs how long that took, closes the
 * loading dialog and asks for a frame.
 */
package com.pellevex.activity;

import android.util.Log;

// Start preparing
class PrepareDrawRunnable implements Runnable {

    final LoadDiagramRunnable l;

    final DiagramSurfaceView view;

    PrepareDrawRunnable(LoadDiagramRunnable loadDiagramRunnable, DiagramSurfaceView glv) {
        l = loadDiagramRunnable;
        view = glv;
    }

    @Override
    public void run() {
        Log.e("MyGLSurfaceView", "Queue prepared diagram");
        long createViewTime = System.currentTimeMillis();
        view.getmRenderer().reloadScene();
        Log.d("MyGLSurfaceView", String.format("timer - prepare draw %d", System.currentTimeMillis() - createViewTime));


        // The dialog is dismissed only after reloadScene returns, so it stays up during the
        // rebuild.
        if (l.view.loadingDialog != null && l.view.loadingDialog.isShowing()) {
            l.view.loadingDialog.dismiss();
        }
        view.requestRender();
    }
}
