/*
 * Renders the PNG export on the GL thread, where CloudLoadCallback queues it, using the fields of
 * the shared export settings. When it is done it signals the handler.
 */
package com.pellevex.activity;

import com.pellevex.data.ApplicationData;

class ExportPngTask implements Runnable {
    final CloudLoadCallback o;

    ExportPngTask(CloudLoadCallback outer) {
        o = outer;
    }

    @Override
    public void run() {
        o.activity.renderer.saveImage(o.activity.exportData, o.activity.exportData.pageWidth,
                o.activity.exportData.pageHeight, o.activity.exportData.padding, o.activity.exportData.columns,
                o.activity.exportData.compressed, o.activity.exportData.scale, false, ApplicationData.liteVersion);
        // The dialog exists only for large images. Nulling it after dismissing keeps a later
        // export from dismissing a dialog that is already gone.
        if (o.activity.progressDialog != null) {
            o.activity.progressDialog.dismiss();
            o.activity.progressDialog = null;
        }

        o.handler.sendEmptyMessage(0);

    }
}
