// Stand-in for the Box Android SDK (com.box.androidsdk.content.models): a list of files and folders.
package com.box.androidsdk.content.models;

import java.util.List;

public class BoxIteratorItems extends BoxIterator<BoxItem> {
    public BoxIteratorItems(List<BoxItem> items) {
        entries.addAll(items);
    }
}
