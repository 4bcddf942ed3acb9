// Stand-in for the OneDrive (Microsoft Graph) SDK under its minified names b.c.a.*: reads one item.
package b.c.a.d;

public class ItemRequest {
    private final ItemBuilder item;

    ItemRequest(ItemBuilder item) {
        this.item = item;
    }

    /** Which fields to return; a local item has them all. */
    public ItemRequest a(String select) {
        return this;
    }

    public c get() {
        return item.item();
    }
}
