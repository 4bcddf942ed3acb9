/*
 * Background-task callback that writes the stored export data as an SVG image, then signals the
 * export handler with message 0.
 */
package com.pellevex.activity;

import app.core.tasks.BackgroundTask;

class SvgExportCallback implements BackgroundTask.Callback
{
    final FileLoadListener holder;

    SvgExportCallback(FileLoadListener holder)
    {
        this.holder = holder;
    }

    @Override
    public void perform()
    {
        // The width and height passed are the page size less half of padding and columns, e.g.
        // pageHeight 600 with columns 40 gives 580.
        holder.activity.saver.exportImage(holder.activity.exportData,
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
