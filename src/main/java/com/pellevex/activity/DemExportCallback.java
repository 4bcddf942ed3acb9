/*
 * Background-task callback for the fallback export path: it writes the stored export data to
 * Downloads, then signals the export handler with message 0.
 */
package com.pellevex.activity;

import app.core.tasks.BackgroundTask;

class DemExportCallback implements BackgroundTask.Callback
{
    final FileLoadListener holder;

    DemExportCallback(FileLoadListener holder)
    {
        this.holder = holder;
    }

    @Override
    public void perform()
    {
        holder.activity.saver.exportToDownloads(holder.activity.exportData);
    }

    @Override
    public void onFinish()
    {
        holder.listener.sendEmptyMessage(0);
    }
}
