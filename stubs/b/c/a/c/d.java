// Stand-in for the OneDrive (Microsoft Graph) SDK under its minified names b.c.a.*: makes the default client configuration.
package b.c.a.c;

public class d {
    public static g a(b.c.a.a.a_2 auth) {
        return new g(auth);
    }
}
