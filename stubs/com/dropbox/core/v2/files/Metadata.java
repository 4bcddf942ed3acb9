// Stand-in for the Dropbox SDK (com.dropbox.core.v2.files): an entry of the local Dropbox folder.
package com.dropbox.core.v2.files;

public class Metadata {
    protected final String name;
    protected final String pathDisplay;

    Metadata(String name, String pathDisplay) {
        this.name = name;
        this.pathDisplay = pathDisplay;
    }

    public String getName() {
        return name;
    }

    public String getPathLower() {
        return pathDisplay.toLowerCase();
    }

    public String getPathDisplay() {
        return pathDisplay;
    }
}
