// Stand-in for the Dropbox SDK (com.dropbox.core.v2.files): one page of a folder listing; a local folder fits in one page.
package com.dropbox.core.v2.files;

import java.util.List;

public class ListFolderResult {
    private final List<Metadata> entries;

    ListFolderResult(List<Metadata> entries) {
        this.entries = entries;
    }

    public List<Metadata> getEntries() {
        return entries;
    }

    public boolean getHasMore() {
        return false;
    }

    /**
     * Always null here, while the Dropbox SDK gives a cursor even on the last page.
     */
    public String getCursor() {
        return null;
    }
}
