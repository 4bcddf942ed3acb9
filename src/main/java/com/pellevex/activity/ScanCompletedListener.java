package com.pellevex.activity;

import android.media.MediaScannerConnection;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.util.Log;

/**
 * Logs the end of the media scan of an image a renderer has exported to the gallery.
 */
class ScanCompletedListener implements MediaScannerConnection.OnScanCompletedListener {
    final GLSurfaceView.Renderer renderer;

    ScanCompletedListener(GLSurfaceView.Renderer renderer) {
        this.renderer = renderer;
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        // The scanner passes a null uri when the file could not be added to the media store, so it
        // is only logged here.
        Log.i("ExternalStorage", "Scanned " + path + ":");
        Log.i("ExternalStorage", "-> uri=" + uri);
    }
}
