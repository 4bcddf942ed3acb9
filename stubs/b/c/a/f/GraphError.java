// Stand-in for the OneDrive (Microsoft Graph) SDK under its minified names b.c.a.*: the error a request reports.
package b.c.a.f;

public class GraphError {
    private final b.c.a.c.e code;

    GraphError(b.c.a.c.e code) {
        this.code = code;
    }

    /** Whether the error has this code. */
    public boolean a(b.c.a.c.e expected) {
        return code == expected;
    }
}
