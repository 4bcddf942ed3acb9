// Stand-in for the Dropbox SDK (com.dropbox.core): copies a file of the local Dropbox folder out.
package com.dropbox.core.v2.files;

import com.dropbox.core.DbxException;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

public class DbxDownloader {
    private final File file;
    private final String path;

    DbxDownloader(File file, String path) {
        this.file = file;
        this.path = path;
    }

    public FileMetadata download(OutputStream out) throws DbxException, IOException {
        // Missing files fail here; the Dropbox SDK fails earlier, at files().download(path).
        if (!file.isFile())
            throw new DbxException("path/not_found: " + path);
        try {
            FileUtils.copyFile(file, out);
        } finally {
            out.close();
        }
        return new FileMetadata(file.getName(), path);
    }
}
