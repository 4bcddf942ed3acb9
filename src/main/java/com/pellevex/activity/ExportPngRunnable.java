/*
 * Renders the PNG export from the stored settings and the lite-version flag. It then closes any
 * progress dialog and sends message 0.
 */
package com.pellevex.activity;

import com.pellevex.data.ApplicationData;

class ExportPngRunnable implements Runnable {

    final ExportCallback task;

    ExportPngRunnable(ExportCallback task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.view.renderer.exportPng(task.view.exportData, task.view.exportData.pageWidth, task.view.exportData.pageHeight,
                task.view.exportData.padding, task.view.exportData.columns, task.view.exportData.compressed, task.view.exportData.scale,
                false, ApplicationData.liteVersion);
        // A dialog exists only when padding or columns exceeded 1024, so it is checked, dismissed
        // and then cleared.
        if (task.view.progressDialog != null) {
            task.view.progressDialog.dismiss();
            task.view.progressDialog = null;
        }
        task.listener.sendEmptyMessage(0);
    }
}
