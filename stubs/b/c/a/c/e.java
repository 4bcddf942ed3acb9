// Stand-in for the OneDrive (Microsoft Graph) SDK under its minified names b.c.a.*: the error codes of the service.
package b.c.a.c;

public enum e {
    ItemNotFound, NameAlreadyExists
}
