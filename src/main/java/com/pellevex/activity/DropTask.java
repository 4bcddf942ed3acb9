/*
 * Links a drag-and-drop of a cloud file to its download, keeping the provider, file and drop event
 * so ImageImportCallback can reach them through this object.
 */
package com.pellevex.activity;

import android.view.DragEvent;

import app.cloud.CloudFile;
import app.cloud.CloudProvider;
import app.cloud.DownloadTask;

class DropTask implements DownloadTask.DownloadTaskCallback
{
    final DrawDragListener outer;
    final CloudProvider connection;
    final CloudFile target;
    final DragEvent event;

    DropTask(DrawDragListener outer, CloudProvider connection, CloudFile target, DragEvent event)
    {
        this.outer = outer;
        this.connection = connection;
        this.target = target;
        this.event = event;
    }

    @Override
    public void download()
    {
        connection.downloadFile(target, new ImageImportCallback(this));
    }

    /**
     * Nothing runs here; all success and failure handling lives in ImageImportCallback.
     */
    @Override
    public void onFinish()
    {

    }
}
