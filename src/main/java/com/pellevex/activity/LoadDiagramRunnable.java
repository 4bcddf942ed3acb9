package com.pellevex.activity;

import android.util.Log;

import java.lang.ref.WeakReference;

/**
 * Loads the diagram off the UI thread, then either draws it at once or queues GL preparation when
 * the renderer's surface is ready.
 */
class LoadDiagramRunnable implements Runnable {

    final DiagramSurfaceView view;

    final WeakReference viewRef;

    LoadDiagramRunnable(DiagramSurfaceView glv, WeakReference diagramSurfaceViewWeakReference) {
        view = glv;
        viewRef = diagramSurfaceViewWeakReference;
    }

    @Override
    public void run() {

        Log.e("MyGLSurfaceView", "Async read diagram");
        long fileLoadTime = System.currentTimeMillis();

        // Holds the render lock so the renderer never draws a half-loaded diagram; the finally
        // block releases it even if loading throws.
        view.renderLock.lock();

        try {

            // The file is loaded only when the drawing holds no shapes yet, so content already in
            // memory is not loaded a second time on top of itself.
            if (view.diagram.getDrawables().isEmpty()) {
                view.shapeFile.load();
            }

        } finally {
            view.renderLock.unlock();
        }

        Log.d("MyGLSurfaceView", String.format("timer - loading file %d", System.currentTimeMillis() - fileLoadTime));

        // prepare for drawing
        if (viewRef != null && viewRef.get() != null) {

            DiagramSurfaceView glv = (DiagramSurfaceView) viewRef.get();

            // Before the surface is ready this thread waits a fixed second before the dialog is dismissed.
            if (!glv.getmRenderer().surfaceReady) {
                try {
                    // a better way would have take the actual time of the process
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }


            if (!glv.getmRenderer().surfaceReady) {
                Log.e("MyGLSurfaceView", "No need to prepare graphic since it load fast enough");
                glv.post(new DismissProgressRunnable(this));
                glv.requestRender();

            } else {
                // queueEvent runs prepare on the GL thread, which owns the renderer state.
                glv.queueEvent(new PrepareDrawRunnable(this, glv));
            }
        }

        // notify that loading has finished
        if (view.completionListener != null) {
            view.completionListener.onComplete();
        }

    }

}
