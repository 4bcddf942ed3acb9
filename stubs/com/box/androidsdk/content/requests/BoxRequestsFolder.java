// Stand-in for the Box Android SDK (com.box.androidsdk.content.requests): listing and making folders of the local Box folder.
package com.box.androidsdk.content.requests;

import com.box.androidsdk.content.BoxException;
import com.box.androidsdk.content.models.BoxFolder;
import com.box.androidsdk.content.models.BoxItem;
import com.box.androidsdk.content.models.BoxIteratorItems;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BoxRequestsFolder {

    public static class GetFolderItems {
        private final File root;
        private final String id;

        public GetFolderItems(File root, String id) {
            this.root = root;
            this.id = id;
        }

        public BoxIteratorItems send() throws BoxException {
            File[] files = BoxItem.file(root, id).listFiles();
            if (files == null)
                throw new BoxException("not_found: folder " + id);
            List<BoxItem> items = new ArrayList<>();
            for (File f : files)
                items.add(BoxItem.of(root, BoxItem.childId(id, f.getName())));
            return new BoxIteratorItems(items);
        }
    }

    public static class CreateFolder {
        private final File root;
        private final String parentId;
        private final String name;

        public CreateFolder(File root, String parentId, String name) {
            this.root = root;
            this.parentId = parentId;
            this.name = name;
        }

        public BoxFolder send() throws BoxException {
            // The id is a path in this stub, not a number that Box assigns.
            String id = BoxItem.childId(parentId, name);
            File dir = BoxItem.file(root, id);
            if (dir.exists())
                throw new BoxException("item_name_in_use: " + name);
            // Here mkdirs also makes missing parent folders, while Box rejects a parent id that
            // does not exist.
            if (!dir.mkdirs())
                throw new BoxException("cannot create folder " + name);
            return (BoxFolder) BoxItem.of(root, id);
        }
    }
}
