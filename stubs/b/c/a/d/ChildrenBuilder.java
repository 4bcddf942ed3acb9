// Stand-in for the OneDrive (Microsoft Graph) SDK under its minified names b.c.a.*: the requests of a folder's children.
package b.c.a.d;

public class ChildrenBuilder {
    private final ItemBuilder folder;

    ChildrenBuilder(ItemBuilder folder) {
        this.folder = folder;
    }

    public ChildrenRequest a() {
        return new ChildrenRequest(folder);
    }

    /** The child with this (encoded) name. */
    public ItemBuilder a(String encodedName) {
        return folder.child(encodedName);
    }
}
