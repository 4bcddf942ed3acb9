// Stand-in for the OneDrive (Microsoft Graph) SDK under its minified names b.c.a.*: the error of a request the service refused.
package b.c.a.f;

public class n extends b.c.a.c.b_2 {
    private final GraphError error;

    public n(String message, b.c.a.c.e code) {
        super(message);
        error = new GraphError(code);
    }

    public GraphError a() {
        return error;
    }
}
