/*
 * Reports a download: a null error comes with both files; BoxProvider's failures pass nulls
 * instead.
 */
package app.cloud;

import java.io.File;

public interface FileDownloadCallback {
    public void onDownloaded(Error error, CloudFile remote, File local);
}
