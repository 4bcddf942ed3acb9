// Stand-in for the Box Android SDK (com.box.androidsdk.content.models): a file of the local Box folder.
package com.box.androidsdk.content.models;

import java.io.File;

public class BoxFile extends BoxItem {
    public BoxFile(File root, String id, String name) {
        super(root, id, name);
    }
}
