// Stand-in for the Dropbox SDK (com.dropbox.core.v2.auth): a local token has nothing to revoke on a server.
package com.dropbox.core.v2.auth;

import com.dropbox.core.DbxException;

public class DbxUserAuthRequests {
    public void tokenRevoke() throws DbxException {
    }
}
