/*
 * Queued on the GL view after a theme change; reloads the renderer's graphics, then asks the view
 * to redraw.
 */
package com.pellevex.activity;

class ShapeRedrawRunnable implements Runnable {

    final ThemeChangeListener2 listener;

    ShapeRedrawRunnable(ThemeChangeListener2 listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.activity.renderer.reloadGraphics();
        listener.activity.glView.requestRender();
    }
}
