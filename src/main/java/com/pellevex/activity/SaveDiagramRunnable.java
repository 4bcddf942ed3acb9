/*
 * Renders the map as an image from the given share settings, passing false for both trailing
 * flags. It then counts down the latch, so a thread waiting on it can go on.
 */
package com.pellevex.activity;

import app.files.core.ShareSettings;

import java.util.concurrent.CountDownLatch;

class SaveDiagramRunnable implements Runnable {

    final MappingActivity activity;
    final ShareSettings diagram;
    final CountDownLatch latch;

    SaveDiagramRunnable(MappingActivity mappingActivity, ShareSettings settings, CountDownLatch countDownLatch) {
        activity = mappingActivity;
        diagram = settings;
        latch = countDownLatch;
    }

    @Override
    public void run() {
        activity.renderer.saveImage(diagram, diagram.pageWidth,
                diagram.pageHeight, diagram.padding, diagram.columns,
                diagram.compressed, diagram.scale, false, false);
        // The countdown comes after saveImage returns, so a thread waiting on the latch sees the
        // finished image.
        latch.countDown();

    }
}
