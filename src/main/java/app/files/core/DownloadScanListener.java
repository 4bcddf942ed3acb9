package app.files.core;

import android.media.MediaScannerConnection;
import android.net.Uri;
import android.util.Log;

/**
 * Logs the end of the media scan of a drawing exported to Downloads.
 */
class DownloadScanListener implements MediaScannerConnection.OnScanCompletedListener {
    final DiagramStore store;

    DownloadScanListener(DiagramStore store) {
        this.store = store;
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        // Only logs. uri is null when the file could not be scanned.
        Log.i("ExternalStorage", "Scanned " + path + ":");
        Log.i("ExternalStorage", "-> uri=" + uri);
    }
}
