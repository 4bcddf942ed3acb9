// Stand-in for the OneDrive (Microsoft Graph) SDK under its minified names b.c.a.*: the client configuration: the sign-in adapter the client acts for.
package b.c.a.c;

public class g {
    public final b.c.a.a.a_2 auth;

    g(b.c.a.a.a_2 auth) {
        this.auth = auth;
    }
}
