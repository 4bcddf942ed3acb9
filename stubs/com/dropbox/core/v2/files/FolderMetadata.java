// Stand-in for the Dropbox SDK (com.dropbox.core.v2.files): a folder of the local Dropbox folder.
package com.dropbox.core.v2.files;

public class FolderMetadata extends Metadata {
    FolderMetadata(String name, String pathDisplay) {
        super(name, pathDisplay);
    }
}
