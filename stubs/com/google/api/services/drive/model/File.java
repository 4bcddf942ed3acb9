// Stand-in for the Google Drive API (com.google.api.services.drive.model): the metadata of a Drive file or folder.
package com.google.api.services.drive.model;

import java.util.List;

/**
 * Unlike the Drive API class, which extends GenericJson, this stub is a plain object with four
 * fields.
 */
public class File {
    private String id;
    private String name;
    private String mimeType;
    private List<String> parents;

    public String getId() {
        return id;
    }

    public File setId(String id) {
        this.id = id;
        return this;
    }

    public String getName() {
        return name;
    }

    public File setName(String name) {
        this.name = name;
        return this;
    }

    public String getMimeType() {
        return mimeType;
    }

    public File setMimeType(String mimeType) {
        this.mimeType = mimeType;
        return this;
    }

    public List<String> getParents() {
        return parents;
    }

    public File setParents(List<String> parents) {
        this.parents = parents;
        return this;
    }
}
