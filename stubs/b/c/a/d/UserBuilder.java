// Stand-in for the OneDrive (Microsoft Graph) SDK under its minified names b.c.a.*: the requests of the signed-in user.
package b.c.a.d;

public class UserBuilder {
    private final B client;

    UserBuilder(B client) {
        this.client = client;
    }

    /** The user's drive. */
    public DriveBuilder b() {
        return new DriveBuilder(client);
    }
}
