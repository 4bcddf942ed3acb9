// Stand-in for the OneDrive (Microsoft Graph) SDK under its minified names b.c.a.*: the client error.
package b.c.a.c;

public class b_2 extends RuntimeException {
    public b_2(String message) {
        super(message);
    }
}
