// Stand-in for the OneDrive (Microsoft Graph) SDK under its minified names b.c.a.*: one page of a folder's items; a local folder fits in one page.
package b.c.a.d;

import java.util.List;

public class r {
    private final List<c> items;

    r(List<c> items) {
        this.items = items;
    }

    public List<c> b() {
        return items;
    }

    /** The request of the next page; there is none. */
    public ChildrenBuilder a() {
        return null;
    }
}
