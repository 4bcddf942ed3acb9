// Stand-in for the Box Android SDK (com.box.androidsdk.content.models): an item of the local Box folder; its id is "0" (the root) plus its path.
package com.box.androidsdk.content.models;

import java.io.File;

public abstract class BoxItem {
    /** The local Box folder, or null for an item made from an id and a name alone. */
    final File root;
    final String id;
    final String name;

    BoxItem(File root, String id, String name) {
        this.root = root;
        this.id = id;
        this.name = name;
    }

    public static BoxItem of(File root, String id) {
        File f = file(root, id);
        String name = id.equals("0") ? "All Files" : f.getName();
        return f.isDirectory() ? new BoxFolder(root, id, name) : new BoxFile(root, id, name);
    }

    public static File file(File root, String id) {
        return id.equals("0") ? root : new File(root, id.substring(2));
    }

    public static String childId(String parentId, String name) {
        return parentId + "/" + name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /** The folder holding this item; null for the root. */
    public BoxFolder getParent() {
        if (root == null || id.equals("0"))
            return null;
        return (BoxFolder) of(root, id.substring(0, id.lastIndexOf('/')));
    }
}
