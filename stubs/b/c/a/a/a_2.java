// Stand-in for the OneDrive (Microsoft Graph) SDK under its minified names b.c.a.*: the sign-in adapter.
package b.c.a.a;

import android.app.Activity;

public interface a_2 {
    /** Interactive sign-in. */
    void a(Activity activity, b.c.a.b.c<Void> callback);

    /** Silent sign-in with the kept login. */
    void a(b.c.a.b.c<Void> callback);

    /** Sign-out. */
    void b(b.c.a.b.c<Void> callback);
}
