/*
 * Holds one process-wide Dropbox client in static state. initClient builds it from an access token
 * with an OkHttp3 requestor, replacing any earlier client. getClient must only run after that, or
 * it throws IllegalStateException.
 */
package app.cloud.drive;

import com.dropbox.core.DbxRequestConfig;
import com.dropbox.core.http.OkHttp3Requestor;
import com.dropbox.core.v2.DbxClientV2;

/**
 * Encapsulates getting the DbxClientV2 instance.
 */
public class DropboxClient {
    private static DbxClientV2 client;

    public static void initClient(String token) {
        // Create Dropbox client
        DbxRequestConfig config = DbxRequestConfig.newBuilder("pellevex").withHttpRequestor(OkHttp3Requestor.INSTANCE).build();
        client = new DbxClientV2(config, token);
    }

    public static DbxClientV2 getClient() {
            if (client == null) {
                throw new IllegalStateException("Client not initialized.");
            }
            return client;
    }

}
