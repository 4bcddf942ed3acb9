// Stand-in for the Box Android SDK (com.box.androidsdk.content): file requests on the local Box folder.
package com.box.androidsdk.content;

import com.box.androidsdk.content.models.BoxSession;
import com.box.androidsdk.content.requests.BoxRequestsFile;

import java.io.File;

/**
 * This stub copies local files, while the Box SDK's requests call the Box web service.
 */
public class BoxApiFile {
    private final BoxSession session;

    public BoxApiFile(BoxSession session) {
        this.session = session;
    }

    public BoxRequestsFile.DownloadFile getDownloadRequest(File target, String fileId) {
        return new BoxRequestsFile.DownloadFile(session.root(), target, fileId);
    }

    public BoxRequestsFile.UploadFile getUploadRequest(File source, String folderId) {
        return new BoxRequestsFile.UploadFile(session.root(), source, folderId);
    }

    public BoxRequestsFile.UploadNewVersion getUploadNewVersionRequest(File source, String fileId) {
        return new BoxRequestsFile.UploadNewVersion(session.root(), source, fileId);
    }
}
