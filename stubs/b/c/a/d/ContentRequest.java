// Stand-in for the OneDrive (Microsoft Graph) SDK under its minified names b.c.a.*: reads or writes an item's content.
package b.c.a.d;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import b.c.a.c.e;
import b.c.a.f.n;

public class ContentRequest {
    private final ItemBuilder item;

    ContentRequest(ItemBuilder item) {
        this.item = item;
    }

    public InputStream get() {
        File f = item.file();
        try {
            if (f.isFile())
                return new FileInputStream(f);
        } catch (IOException ex) {
            // reported below as a missing item
        }
        throw new n("itemNotFound: " + item.path, e.ItemNotFound);
    }

    /** Writes the content, replacing the file's; the folder must exist. */
    public c a(byte[] content) {
        File f = item.file();
        if (!f.getParentFile().isDirectory())
            throw new n("itemNotFound: " + item.path, e.ItemNotFound);
        try {
            FileUtils.writeByteArrayToFile(f, content);
        } catch (IOException ex) {
            throw new n(ex.getMessage(), e.ItemNotFound);
        }
        return item.item();
    }
}
