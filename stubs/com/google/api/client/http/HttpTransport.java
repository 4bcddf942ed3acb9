// Stand-in for the Google API client (com.google.api.client.http): the HTTP transport; the local Drive stand-in sends nothing.
package com.google.api.client.http;

public class HttpTransport {
}
