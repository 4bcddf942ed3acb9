/*
 * Renders the PNG export on the GL thread, where FileLoadListener queues it, then closes any
 * progress dialog and signals the export handler with message 0.
 */
package com.pellevex.activity;

import com.pellevex.data.ApplicationData;

class PngLoadTask implements Runnable
{
    final FileLoadListener holder;

    PngLoadTask(FileLoadListener holder)
    {
        this.holder = holder;
    }

    @Override
    public void run()
    {
        holder.activity.renderer.saveImage(holder.activity.exportData,
                holder.activity.exportData.pageWidth,
                holder.activity.exportData.pageHeight,
                holder.activity.exportData.padding,
                holder.activity.exportData.columns,
                holder.activity.exportData.compressed,
                holder.activity.exportData.scale,
                true,
                ApplicationData.liteVersion);

        // Only large exports create the dialog; clearing the field keeps a later export from
        // dismissing the same dialog again.
        if (holder.activity.progressDialog != null)
        {
            holder.activity.progressDialog.dismiss();
            holder.activity.progressDialog = null;
        }

        holder.listener.sendEmptyMessage(0);
    }
}
