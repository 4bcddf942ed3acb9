// Stand-in for the Box Android SDK (com.box.androidsdk.content.models): a folder of the local Box folder.
package com.box.androidsdk.content.models;

import java.io.File;

public class BoxFolder extends BoxItem {
    public BoxFolder(File root, String id, String name) {
        super(root, id, name);
    }

    public static BoxFolder createFromIdAndName(String id, String name) {
        return new BoxFolder(null, id, name);
    }
}
