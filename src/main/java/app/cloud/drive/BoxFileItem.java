/*
 * Adapts a Box SDK item to CloudFile, recording its id, name, folder flag and a parent link. The
 * first constructor walks the SDK's parent info recursively to build a parent chain. The second
 * takes a known parent instead, and the third builds plain items such as the root. Items with no
 * parent info hang off a fresh root placeholder whose parent is itself.
 */
package app.cloud.drive;

import app.cloud.CloudFile;

import com.box.androidsdk.content.models.BoxFile;
import com.box.androidsdk.content.models.BoxFolder;
import com.box.androidsdk.content.models.BoxItem;

public class BoxFileItem implements CloudFile {

    private String name;
    public String itemId;
    private String pathCopy;
    /**
     * Holds only the immediate parent's name, not a full path.
     */
    private String path;
    public CloudFile parent;
    private boolean directory = false;

    public BoxFileItem(BoxItem item){
        itemId = item.getId();
        // Items that are neither files nor folders keep a null name and count as files.
        if(item instanceof BoxFile){
            name = item.getName();
        } else if(item instanceof BoxFolder){
            name = item.getName();
            directory = true;
        }

        if(item.getParent() != null) {
            path = item.getParent().getName();;
            parent = new BoxFileItem(item.getParent());
        } else {
            path = "";
            parent = new BoxFileItem("0", "/", "", true);
        }
    }

    public BoxFileItem(BoxItem item, CloudFile cloudFile){
        itemId = item.getId();
        if(item instanceof BoxFile){
            name = item.getName();
        } else if(item instanceof BoxFolder){
            name = item.getName();
            directory = true;
        }

        if(item.getParent() != null) {
            path = item.getParent().getName();;
            parent = cloudFile;
        } else {
            path = "";
            parent = new BoxFileItem("0", "/", "", true);
        }
    }

    public BoxFileItem(String id, String p, String n, boolean isFolder){
        itemId = id;
        path = p;
        name = n;
        directory = isFolder;
        pathCopy = p;
        // Self-parenting marks the top: walking parents stops when getParent returns the same
        // object.
        parent = this;
    }

    @Override
    public String getId(){
        return itemId;
    }

    @Override
    public String getName(){
        return name;
    }

    @Override
    public CloudFile getParent() {
        return parent;
    }

    @Override
    public String getPath(){
        return path;
    }

    @Override
    public boolean isDirectory(){
        return directory;
    }
}
