// Stand-in for the Dropbox SDK (com.dropbox.core): the checked error of every request.
package com.dropbox.core;

public class DbxException extends Exception {
    public DbxException(String message) {
        super(message);
    }
}
