/*
 * Wraps a Google Drive file as a CloudFile keyed by its Drive id, and treats the folder MIME type
 * as a directory. Parents are kept as references. An item with no parent, including the root,
 * points at itself, which lets parentOf stop climbing at the top.
 */
package app.cloud.drive;

import com.google.api.services.drive.model.File;

import app.cloud.CloudFile;

public class GDriveItem implements CloudFile{
    public String id;
    private String name;
    public CloudFile parent;
    private String path;
    private boolean directory=false;

    public GDriveItem(File file,CloudFile parent) {
        this.id=file.getId();
        this.name=file.getName();
        if (GDriveRestCloudDrive.DRIVE_FOLDER_TYPE.equals(file.getMimeType()))
            this.directory=true;
        else directory=false;
        if (parent==null) this.parent=this;
        else this.parent=parent;
    }

    private GDriveItem(){
    }

    public static GDriveItem createRoot(){
        GDriveItem item=new GDriveItem();
        item.directory=true;
        item.parent=item;
        item.name="root";
        // The Drive API accepts the alias root in place of the root folder's real id, so queries
        // built from this id address the top of the drive.
        item.id="root";

        return item;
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


}
