/*
 * Nothing is placed when the download failed: the error toast is posted to the UI thread and the
 * method returns. Otherwise the file is read twice through ImageDecoder, first for its bounds and
 * then for the sampled bitmap. The bitmap is turned into a shape by the activity and recycled. The
 * placement is posted to the UI thread as well.
 */
package com.pellevex.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import app.cloud.CloudFile;
import app.cloud.FileDownloadCallback;
import app.shape2.Shape;
import app.texture.cache.ImageDecoder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

/**
 * Receives an image tapped in the cloud image library: decodes it within 1024x1024 bounds, as
 * ImageImportCallback does for a dropped image, and places the shape in the middle of the screen.
 */
class ImageSelectCallback implements FileDownloadCallback {
    final DrawingActivity activity;

    ImageSelectCallback(DrawingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDownloaded(Error downloadError, final CloudFile imageInfo, File file) {
        if (downloadError != null || file == null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.showToast("download failed");
                }
            });
            return;
        }
        try {
            Log.i("Import file image: ", file.getPath());
            // Each pass opens its own FileInputStream because decodeBounds and decodeBitmap both
            // close the stream they read. Null options mean the file holds no decodable image, and
            // the method ends without placing anything.
            BitmapFactory.Options options = ImageDecoder.decodeBounds(new FileInputStream(file), 1024, 1024);
            if (options != null) {
                Bitmap bitmap = ImageDecoder.decodeBitmap(new FileInputStream(file), options);
                if (bitmap != null) {
                    final Shape shape = activity.createShape(bitmap);
                    // The bitmap is recycled as soon as createShape returns, whether or not a
                    // shape came back.
                    bitmap.recycle();
                    if (shape != null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                activity.dragOverlay.onShapePlaced(imageInfo.getName(), shape,
                                        activity.drawSettings.dragStartX / 2, activity.drawSettings.dragStartY / 2);
                            }
                        });
                    }
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }
}
