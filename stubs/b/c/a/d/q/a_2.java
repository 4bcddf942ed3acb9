// Stand-in for the OneDrive (Microsoft Graph) SDK under its minified names b.c.a.*: the client builder; the client works on the local OneDrive folder of the signed-in app.
package b.c.a.d.q;

import b.c.a.d.B;
import localcloud.LocalCloud;

public class a_2 {
    private b.c.a.c.g config;

    public a_2 a(b.c.a.c.g config) {
        this.config = config;
        return this;
    }

    public B a() {
        return new B(LocalCloud.root(((b.c.a.a.h) config.auth).application, "onedrive"));
    }
}
