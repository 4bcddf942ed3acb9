// Stand-in for the OneDrive (Microsoft Graph) SDK under its minified names b.c.a.*: lists a folder's children or makes a new one.
package b.c.a.d;

import android.net.Uri;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import b.c.a.c.e;
import b.c.a.f.n;

public class ChildrenRequest {
    private final ItemBuilder folder;

    ChildrenRequest(ItemBuilder folder) {
        this.folder = folder;
    }

    /** Which fields to return; a local item has them all. */
    public ChildrenRequest a(String select) {
        return this;
    }

    public r get() {
        folder.item();
        List<c> items = new ArrayList<>();
        File[] files = folder.file().listFiles();
        if (files != null)
            for (File f : files)
                items.add(folder.child(Uri.encode(f.getName())).item());
        return new r(items);
    }

    /** Makes the child described by the item: a folder when its folder facet is set, else an empty file. */
    public c a(c newItem) {
        ItemBuilder child = folder.child(Uri.encode(newItem.c));
        File f = child.file();
        if (f.exists())
            throw new n("nameAlreadyExists: " + newItem.c, e.NameAlreadyExists);
        try {
            if (newItem.e != null ? !f.mkdirs() : !f.createNewFile())
                throw new n("cannot create " + newItem.c, e.ItemNotFound);
        } catch (java.io.IOException ex) {
            throw new n(ex.getMessage(), e.ItemNotFound);
        }
        return child.item();
    }
}
