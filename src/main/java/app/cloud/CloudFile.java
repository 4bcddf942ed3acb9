/*
 * Read-only view of a remote file or folder: id, path, name, kind and parent.
 */
package app.cloud;

public interface CloudFile {
    public String getId();
    public String getPath();
    public String getName();
    public boolean isDirectory();
    public CloudFile getParent();
}
