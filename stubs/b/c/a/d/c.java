// Stand-in for the OneDrive (Microsoft Graph) SDK under its minified names b.c.a.*: an item of the drive: b its id (its path under the local folder), c its name, d set for a file, e set for a folder.
package b.c.a.d;

public class c {
    public String b;
    public String c;
    public o d;
    public p e;
}
