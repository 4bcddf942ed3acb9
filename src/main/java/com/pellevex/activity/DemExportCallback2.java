/*
 * Background-task callback for the DEM export path. It writes the shared export settings to
 * downloads and then sends empty message 0 to the handler, as the other export paths do.
 */
package com.pellevex.activity;

import app.core.tasks.BackgroundTask;

class DemExportCallback2 implements BackgroundTask.Callback {
    final CloudLoadCallback o;

    DemExportCallback2(CloudLoadCallback outer) {
        o = outer;
    }

    @Override
    public void perform() {
        o.activity.saver.exportToDownloads(o.activity.exportData);
    }

    @Override
    public void onFinish() {
        o.handler.sendEmptyMessage(0);
    }

}
