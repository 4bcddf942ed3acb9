/*
 * Wraps one Dropbox entry as a CloudFile. It is built either from listing metadata, which fixes
 * the name, display path and folder flag, or from a plain path and name, as getRoot and parentOf
 * do. Both constructors set the id to the path itself, so id and path are always equal.
 */
package app.cloud.drive;

import com.dropbox.core.v2.files.FolderMetadata;
import com.dropbox.core.v2.files.Metadata;

import app.cloud.CloudFile;

public class DropboxItem implements CloudFile{
        private String name;
        private String id;
        private String basePath;
        private String path;
        private boolean directory=false;
        private CloudFile parent;

    public DropboxItem(Metadata metadata,CloudFile parent) {
        // Folder status comes from the metadata subtype: FolderMetadata means a directory, and any
        // other subtype means a file.
        this.name=metadata.getName();
        if (metadata instanceof FolderMetadata)
            this.directory=true;
        else directory=false;
        this.path=metadata.getPathDisplay();
        this.parent=parent;
        this.id=this.path;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public CloudFile getParent() {
        return parent;
    }

    @Override
    public String getPath() {
        return path;
    }

    @Override
    public boolean isDirectory() {
        return directory;
    }


    /**
     * parent stays null here, so getParent returns null for items built this way.
     */
    public DropboxItem(String path,String name, boolean directory) {

        this.id = path;
        this.path = path;
        this.name=name;

        this.directory=directory;

        this.basePath=path;
    }


}
