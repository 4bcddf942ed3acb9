/*
 * Shows a "failed to import image" toast, posted to the UI thread when the downloaded image file
 * cannot be opened.
 */
package com.pellevex.activity;

class ImportFailedRunnable implements Runnable
{
    final ImageImportCallback holder;

    ImportFailedRunnable(ImageImportCallback holder)
    {
        this.holder = holder;
    }

    @Override
    public void run()
    {
        holder.holder.outer.activity.showToast("failed to import image");
    }
}
