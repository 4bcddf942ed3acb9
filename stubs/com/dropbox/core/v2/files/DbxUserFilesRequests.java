// Stand-in for the Dropbox SDK (com.dropbox.core.v2.files): the file requests, done on a local folder ("" is its root, "/a/b" a path in it).
package com.dropbox.core.v2.files;

import com.dropbox.core.DbxException;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DbxUserFilesRequests {
    private final File root;

    public DbxUserFilesRequests(File root) {
        this.root = root;
    }

    private File local(String path) {
        // Paths are matched by the local file system, while Dropbox paths ignore case.
        return path.isEmpty() || path.equals("/") ? root : new File(root, path);
    }

    private static String child(String path, String name) {
        return (path.endsWith("/") ? path : path + "/") + name;
    }

    public ListFolderResult listFolder(String path) throws DbxException {
        File dir = local(path);
        File[] files = dir.listFiles();
        if (files == null)
            throw new DbxException("path/not_found: " + path);
        List<Metadata> entries = new ArrayList<>();
        for (File f : files) {
            String p = child(path, f.getName());
            entries.add(f.isDirectory() ? new FolderMetadata(f.getName(), p) : new FileMetadata(f.getName(), p));
        }
        return new ListFolderResult(entries);
    }

    public ListFolderResult listFolderContinue(String cursor) throws DbxException {
        // Always throws, unlike the Dropbox SDK, which returns the next page for a cursor.
        throw new DbxException("reset: no listing to continue");
    }

    public DbxDownloader download(String path) throws DbxException {
        return new DbxDownloader(local(path), path);
    }

    public UploadBuilder uploadBuilder(String path) {
        return new UploadBuilder(local(path), path);
    }

    public Metadata getMetadata(String path) throws DbxException {
        File f = local(path);
        if (!f.exists() || f == root)
            throw new DbxException("path/not_found: " + path);
        return f.isDirectory() ? new FolderMetadata(f.getName(), path) : new FileMetadata(f.getName(), path);
    }
}
