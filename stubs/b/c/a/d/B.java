// Stand-in for the OneDrive (Microsoft Graph) SDK under its minified names b.c.a.*: the client, working on the local OneDrive folder.
package b.c.a.d;

import java.io.File;

public class B {
    final File root;

    public B(File root) {
        this.root = root;
    }

    /** The signed-in user. */
    public UserBuilder b() {
        return new UserBuilder(this);
    }
}
