/*
 * Places a shape built from a downloaded image on the drawing, using the cloud file's name and the
 * drop point of the original drag.
 */
package com.pellevex.activity;

import app.cloud.CloudFile;
import app.shape2.Shape;

class AddImageRunnable implements Runnable
{
    final ImageImportCallback holder;
    final CloudFile imageInfo;
    final Shape shape;

    AddImageRunnable(ImageImportCallback holder, CloudFile imageInfo, Shape shape)
    {
        this.holder = holder;
        this.imageInfo = imageInfo;
        this.shape = shape;
    }

    @Override
    public void run()
    {
        // The coordinates come from the DragEvent kept by DropTask at the end of the holder chain.
        holder.holder.outer.activity.dragOverlay.onShapePlaced(imageInfo.getName(),
                shape, holder.holder.event.getX(),
                holder.holder.event.getY());
    }
}
