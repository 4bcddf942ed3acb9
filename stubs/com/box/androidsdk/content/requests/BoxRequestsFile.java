// Stand-in for the Box Android SDK (com.box.androidsdk.content.requests): downloading and uploading files of the local Box folder.
package com.box.androidsdk.content.requests;

import com.box.androidsdk.content.BoxException;
import com.box.androidsdk.content.models.BoxFile;
import com.box.androidsdk.content.models.BoxItem;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;

public class BoxRequestsFile {

    static BoxFile copy(File root, File from, File to, String id) throws BoxException {
        try {
            FileUtils.copyFile(from, to);
        } catch (IOException e) {
            throw new BoxException(e.getMessage());
        }
        return (BoxFile) BoxItem.of(root, id);
    }

    public static class DownloadFile {
        private final File root;
        private final File target;
        private final String id;

        public DownloadFile(File root, File target, String id) {
            this.root = root;
            this.target = target;
            this.id = id;
        }

        /**
         * This stub copies the local file and returns nothing, while the SDK's download request
         * returns a BoxDownload.
         */
        public void send() throws BoxException {
            File source = BoxItem.file(root, id);
            if (!source.isFile())
                throw new BoxException("not_found: file " + id);
            try {
                FileUtils.copyFile(source, target);
            } catch (IOException e) {
                throw new BoxException(e.getMessage());
            }
        }
    }

    public static class UploadFile {
        private final File root;
        private final File source;
        private final String folderId;

        public UploadFile(File root, File source, String folderId) {
            this.root = root;
            this.source = source;
            this.folderId = folderId;
        }

        public BoxFile send() throws BoxException {
            // Here the new id is the folder id, "/" and the name, not a numeric id that Box
            // assigns.
            String id = BoxItem.childId(folderId, source.getName());
            File target = BoxItem.file(root, id);
            if (!target.getParentFile().isDirectory())
                throw new BoxException("not_found: folder " + folderId);
            if (target.exists())
                throw new BoxException("item_name_in_use: " + source.getName());
            return copy(root, source, target, id);
        }
    }

    public static class UploadNewVersion {
        private final File root;
        private final File source;
        private final String fileId;

        public UploadNewVersion(File root, File source, String fileId) {
            this.root = root;
            this.source = source;
            this.fileId = fileId;
        }

        public BoxFile send() throws BoxException {
            File target = BoxItem.file(root, fileId);
            if (!target.isFile())
                throw new BoxException("not_found: file " + fileId);
            return copy(root, source, target, fileId);
        }
    }
}
