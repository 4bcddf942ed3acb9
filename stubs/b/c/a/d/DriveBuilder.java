// Stand-in for the OneDrive (Microsoft Graph) SDK under its minified names b.c.a.*: the requests of the user's drive.
package b.c.a.d;

public class DriveBuilder {
    private final B client;

    DriveBuilder(B client) {
        this.client = client;
    }

    public ItemBuilder getRoot() {
        return new ItemBuilder(client, "");
    }

    /** The item with this id. */
    public ItemBuilder c(String id) {
        return new ItemBuilder(client, id);
    }
}
