// Stand-in for the Dropbox SDK (com.dropbox.core): request settings; the local stand-in needs none of them.
package com.dropbox.core;

import com.dropbox.core.http.HttpRequestor;

public class DbxRequestConfig {
    public final String clientIdentifier;

    DbxRequestConfig(String clientIdentifier) {
        this.clientIdentifier = clientIdentifier;
    }

    public static Builder newBuilder(String clientIdentifier) {
        return new Builder(clientIdentifier);
    }

    public static final class Builder {
        private final String clientIdentifier;

        Builder(String clientIdentifier) {
            this.clientIdentifier = clientIdentifier;
        }

        /**
         * Ignores the requestor, unlike the Dropbox SDK, which sends its requests through it.
         */
        public Builder withHttpRequestor(HttpRequestor requestor) {
            return this;
        }

        public DbxRequestConfig build() {
            return new DbxRequestConfig(clientIdentifier);
        }
    }
}
