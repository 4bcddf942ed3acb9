// Stand-in for the Google API client (com.google.api.client.extensions.android.http): hands out the transport.
package com.google.api.client.extensions.android.http;

import com.google.api.client.http.HttpTransport;

public class AndroidHttp {
    public static HttpTransport newCompatibleTransport() {
        return new HttpTransport();
    }
}
