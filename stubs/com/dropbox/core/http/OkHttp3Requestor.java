// Stand-in for the Dropbox SDK (com.dropbox.core.http): the OkHttp 3 transport; the local stand-in sends nothing.
package com.dropbox.core.http;

public class OkHttp3Requestor extends HttpRequestor {
    public static final OkHttp3Requestor INSTANCE = new OkHttp3Requestor();
}
