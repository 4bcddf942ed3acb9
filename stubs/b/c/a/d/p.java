// Stand-in for the OneDrive (Microsoft Graph) SDK under its minified names b.c.a.*: the folder facet of an item.
package b.c.a.d;

public class p {
}
