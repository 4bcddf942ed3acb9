/*
 * Holds the CloudFile fields for OneDrive, built either as the root or from a fetched item and not
 * changeable from outside. fromItem copies the item's name, id and folder marker and keeps the
 * given parent. path is empty for every instance.
 */
package app.cloud.drive;

import app.cloud.CloudFile;

import b.c.a.d.c;

public class OneDriveFile implements CloudFile {

    private String path;
    private String id;
    private String name;
    private CloudFile parent;
    private boolean directory;

    public OneDriveFile(){
        path = "";
        directory = false;
    }

    public static OneDriveFile createRoot(){
        OneDriveFile granddaddy = new OneDriveFile();
        granddaddy.name =  "root";
        granddaddy.id = null;
        granddaddy.directory = true;
        // The root is its own parent, so climbing through getParent never reaches null and must
        // stop at the root itself.
        granddaddy.parent = granddaddy;
        return granddaddy;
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

    public static OneDriveFile fromItem(c item, CloudFile parent){
        OneDriveFile file = new OneDriveFile();
        file.name = item.c;
        file.id = item.b;
        if(item.e!=null){ //  e = folder
            file.directory = true;
        }
        file.parent = parent;
        return file;
    }
}
