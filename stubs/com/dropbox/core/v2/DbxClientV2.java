// Stand-in for the Dropbox SDK (com.dropbox.core.v2): a client working on the local folder its token names.
package com.dropbox.core.v2;

import com.dropbox.core.DbxRequestConfig;
import com.dropbox.core.v2.auth.DbxUserAuthRequests;
import com.dropbox.core.v2.files.DbxUserFilesRequests;

import java.io.File;

public class DbxClientV2 {
    private final DbxUserFilesRequests files;
    private final DbxUserAuthRequests auth = new DbxUserAuthRequests();

    public DbxClientV2(DbxRequestConfig config, String accessToken) {
        // The config goes unused, and the token is read as a folder path.
        files = new DbxUserFilesRequests(new File(accessToken));
    }

    public DbxUserFilesRequests files() {
        return files;
    }

    public DbxUserAuthRequests auth() {
        return auth;
    }
}
