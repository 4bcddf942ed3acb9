/*
 * Background-task callback that prints the stored export data to a PDF page, then signals the
 * export handler with message 0.
 */
package com.pellevex.activity;

import app.core.tasks.BackgroundTask;

class PdfExportCallback implements BackgroundTask.Callback
{
    final FileLoadListener holder;

    PdfExportCallback(FileLoadListener holder)
    {
        this.holder = holder;
    }

    @Override
    public void perform()
    {
        // The last two arguments are the page size less half of padding and columns, e.g.
        // pageWidth 800 with padding 100 gives 750.
        holder.activity.saver.printPage(holder.activity.exportData,
                holder.activity.exportData.padding,
                holder.activity.exportData.columns,
                holder.activity.exportData.pageWidth -
                        (holder.activity.exportData.padding / 2),
                holder.activity.exportData.pageHeight -
                        (holder.activity.exportData.columns / 2));
    }

    @Override
    public void onFinish()
    {
        holder.listener.sendEmptyMessage(0);
    }
}
