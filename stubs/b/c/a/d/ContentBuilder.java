// Stand-in for the OneDrive (Microsoft Graph) SDK under its minified names b.c.a.*: the requests of an item's content.
package b.c.a.d;

public class ContentBuilder {
    private final ItemBuilder item;

    ContentBuilder(ItemBuilder item) {
        this.item = item;
    }

    public ContentRequest a() {
        return new ContentRequest(item);
    }
}
