// Stand-in for the Dropbox SDK (com.dropbox.core.v2.files): writes an upload into the local Dropbox folder.
package com.dropbox.core.v2.files;

import com.dropbox.core.DbxException;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class UploadBuilder {
    private final File file;
    private final String path;
    private WriteMode mode = WriteMode.ADD;

    UploadBuilder(File file, String path) {
        this.file = file;
        this.path = path;
    }

    public UploadBuilder withMode(WriteMode mode) {
        this.mode = mode;
        return this;
    }

    public FileMetadata uploadAndFinish(InputStream in) throws DbxException, IOException {
        try {
            if (file.exists() && mode != WriteMode.OVERWRITE)
                throw new DbxException("path/conflict: " + path);
            FileUtils.copyInputStreamToFile(in, file);
        } finally {
            in.close();
        }
        return new FileMetadata(file.getName(), path);
    }
}
