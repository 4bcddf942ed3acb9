/*
 * Shows a "download failed" toast, posted to the UI thread by ImageImportCallback when the cloud
 * download reports an error.
 */
package com.pellevex.activity;

class DownloadFailedRunnable implements Runnable
{
    final ImageImportCallback holder;

    DownloadFailedRunnable(ImageImportCallback holder)
    {
        this.holder = holder;
    }

    @Override
    public void run()
    {
        holder.holder.outer.activity.showToast("download failed");
    }
}
