/*
 * Receives an upload's outcome; a null error means the upload succeeded.
 */
package app.cloud;

public interface UploadCallback {
    public void onUploaded(Error error);
}
