/*
 * Common contract that each cloud backend implements, so CloudManager can hand one out by
 * ProviderType. It covers authentication, browsing, transfers and folder lookup, and reports
 * outcomes through the callback interfaces and AuthCallback.
 */
package app.cloud;

import java.io.File;
import java.util.List;

/**
 * Cloud File Sync Provider
 * 
 */
public interface CloudProvider {

    public CloudManager.ProviderType getType();

    public void authenticate();

    public CloudFile getRoot();
    public boolean isConnected();

    public List<CloudFile> listFiles(CloudFile folder, CloudFileFilter filter, ListCallback cb);

    public void uploadFile(File file, String toFolder, UploadCallback cb);

    public void downloadFile(CloudFile file, FileDownloadCallback cb);

    public void logout();

    public CloudFile parentOf(CloudFile remoteFile);

    public CloudFile findFolder(String exportFolder);

    public void setAuthListener(AuthCallback obj);

    public String getName();

    /**
     * Receives login outcomes from the provider.
     */
    public interface AuthCallback {

        public abstract void onAuthSuccess();
        public abstract void onAuthFailure(String errorMessage);
    }
}
