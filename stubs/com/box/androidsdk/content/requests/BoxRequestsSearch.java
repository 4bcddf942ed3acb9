// Stand-in for the Box Android SDK (com.box.androidsdk.content.requests): searching the local Box folder by name.
package com.box.androidsdk.content.requests;

import com.box.androidsdk.content.BoxException;
import com.box.androidsdk.content.models.BoxItem;
import com.box.androidsdk.content.models.BoxIteratorItems;

import org.apache.commons.io.FilenameUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BoxRequestsSearch {

    public static class Search {
        public static final String CONTENT_TYPE_NAME = "name";

        private final File root;
        private final String query;
        private int offset = 0;
        private int limit = 30;
        private String[] ancestors = {"0"};
        private String type;
        private String[] extensions;

        public Search(File root, String query) {
            this.root = root;
            this.query = query;
        }

        public Search setOffset(int offset) {
            this.offset = offset;
            return this;
        }

        public Search setLimit(int limit) {
            this.limit = limit;
            return this;
        }

        public Search limitAncestorFolderIds(String[] ids) {
            ancestors = ids;
            return this;
        }

        /**
         * This stub ignores the content types and matches names only, while Box limits its
         * matching to the given types.
         */
        public Search limitContentTypes(String[] types) {
            return this;
        }

        public Search limitType(String type) {
            this.type = type;
            return this;
        }

        public Search limitFileExtensions(String[] extensions) {
            this.extensions = extensions;
            return this;
        }

        /** A query in double quotes matches the whole name; otherwise a part of it, either way ignoring case. */
        private boolean matches(File f) {
            String name = f.getName().toLowerCase();
            boolean phrase = query.length() > 1 && query.startsWith("\"") && query.endsWith("\"");
            String q = (phrase ? query.substring(1, query.length() - 1) : query).toLowerCase();
            if (phrase ? !name.equals(q) : !name.contains(q))
                return false;
            if ("folder".equals(type) && !f.isDirectory() || "file".equals(type) && !f.isFile())
                return false;
            return extensions == null || f.isDirectory()
                    || Arrays.asList(extensions).contains(FilenameUtils.getExtension(f.getName()));
        }

        private void walk(String id, List<BoxItem> found) {
            File[] files = BoxItem.file(root, id).listFiles();
            if (files == null)
                return;
            for (File f : files) {
                String childId = BoxItem.childId(id, f.getName());
                if (matches(f))
                    found.add(BoxItem.of(root, childId));
                if (f.isDirectory())
                    walk(childId, found);
            }
        }

        public BoxIteratorItems send() throws BoxException {
            List<BoxItem> found = new ArrayList<>();
            for (String id : ancestors)
                walk(id, found);
            // This stub walks the whole tree before it cuts the page, while Box pages the results
            // on its servers.
            List<BoxItem> page = found.subList(Math.min(offset, found.size()), Math.min(offset + limit, found.size()));
            return new BoxIteratorItems(page);
        }
    }
}
