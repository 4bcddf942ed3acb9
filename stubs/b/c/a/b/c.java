// Stand-in for the OneDrive (Microsoft Graph) SDK under its minified names b.c.a.*: the callback of an operation.
package b.c.a.b;

public interface c<T> {
    void a(T result);

    void a(b.c.a.c.b_2 error);
}
