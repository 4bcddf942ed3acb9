// Stand-in for the Google Drive API (com.google.api.services.drive.model): one page of a query's files; a local drive fits in one page.
package com.google.api.services.drive.model;

import java.util.List;

public class FileList {
    private final List<File> files;

    public FileList(List<File> files) {
        this.files = files;
    }

    public List<File> getFiles() {
        return files;
    }

    /**
     * Always null, unlike Drive's paged results.
     */
    public String getNextPageToken() {
        return null;
    }
}
