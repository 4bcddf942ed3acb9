/*
 * Receives a finished cloud download of a dropped image and turns it into a shape. On error it
 * posts DownloadFailedRunnable; otherwise it decodes the file capped at 1024 by 1024, builds a
 * shape through the activity and posts AddImageRunnable to place it on the UI thread. A file that
 * cannot be opened posts ImportFailedRunnable, while null decode options, a null bitmap or a null
 * shape end silently.
 */
package com.pellevex.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import app.cloud.CloudFile;
import app.cloud.FileDownloadCallback;
import app.texture.cache.ImageDecoder;
import app.shape2.Shape;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

class ImageImportCallback implements FileDownloadCallback
{
    final DropTask holder;

    ImageImportCallback(DropTask holder)
    {
        this.holder = holder;
    }

    @Override
    public void onDownloaded(Error downloadError, CloudFile imageInfo, File file)
    {
        if (downloadError != null)
        {
            holder.outer.activity.runOnUiThread(new DownloadFailedRunnable(this));
        }
        else
        {
            try
            {
                Log.i("Import file image: ", file.getPath());
                int MAX_WIDTH = 1024, MAX_HEIGHT = 1024;
                // The bounds pass reads one stream, and the pixel decode below opens a new one on
                // the same file.
                BitmapFactory.Options options = ImageDecoder.decodeBounds(new FileInputStream(file), MAX_WIDTH, MAX_HEIGHT);
                if (options != null)
                {
                    Bitmap bitmap = ImageDecoder.decodeBitmap(new FileInputStream(file), options);
                    if (bitmap != null)
                    {
                        Shape shape = holder.outer.activity.createShape(bitmap);
                        // The bitmap is recycled right after createShape, so the shape must not
                        // keep using it.
                        bitmap.recycle();
                        if (shape != null)
                            holder.outer.activity.runOnUiThread(new AddImageRunnable(this, imageInfo, shape));
                    }
                }
            }
            catch (FileNotFoundException e)
            {
                e.printStackTrace();
                holder.outer.activity.runOnUiThread(new ImportFailedRunnable(this));
            }
        }
    }
}
