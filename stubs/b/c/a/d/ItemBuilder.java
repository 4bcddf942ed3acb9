// Stand-in for the OneDrive (Microsoft Graph) SDK under its minified names b.c.a.*: the requests of one item, addressed by its path under the local folder ("" is the root).
package b.c.a.d;

import android.net.Uri;

import java.io.File;

import b.c.a.c.e;
import b.c.a.f.n;

public class ItemBuilder {
    final B client;
    final String path;

    ItemBuilder(B client, String path) {
        this.client = client;
        this.path = path;
    }

    File file() {
        return path.isEmpty() ? client.root : new File(client.root, path);
    }

    ItemBuilder child(String encoded) {
        String name = Uri.decode(encoded);
        return new ItemBuilder(client, path.isEmpty() ? name : path + "/" + name);
    }

    c item() {
        File f = file();
        if (!f.exists())
            throw new n("itemNotFound: " + path, e.ItemNotFound);
        c item = new c();
        item.b = path;
        item.c = f.getName();
        if (f.isDirectory())
            item.e = new p();
        else
            item.d = new o();
        return item;
    }

    public ChildrenBuilder getChildren() {
        return new ChildrenBuilder(this);
    }

    /** The item at this (encoded) path below this one. */
    public ItemBuilder b(String encodedPath) {
        return child(encodedPath);
    }

    public ItemRequest a() {
        return new ItemRequest(this);
    }

    public ContentBuilder getContent() {
        return new ContentBuilder(this);
    }
}
