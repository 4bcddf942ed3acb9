// Stand-in for the Dropbox SDK (com.dropbox.core.v2.files): a file of the local Dropbox folder.
package com.dropbox.core.v2.files;

public class FileMetadata extends Metadata {
    FileMetadata(String name, String pathDisplay) {
        super(name, pathDisplay);
    }
}
