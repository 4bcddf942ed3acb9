// Stand-in for the Dropbox SDK (com.dropbox.core.http): the HTTP transport type; the local stand-in sends nothing.
package com.dropbox.core.http;

public abstract class HttpRequestor {
}
