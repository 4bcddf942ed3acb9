package app.cloud.drive;

import com.dropbox.core.DbxException;

class RevokeTokenTask implements Runnable {
    final DropboxCloudDrive provider;

 /** Revokes the Dropbox access token and clears the provider's client afterwards. */
   RevokeTokenTask(DropboxCloudDrive provider) {
       this.provider = provider;
   }

    @Override
    public void run() {
        try {
                // Revoke the access token
                DropboxClient.getClient().auth().tokenRevoke();
                // The provider's client is cleared only when the revoke succeeds; on failure it is
                // kept.
                provider.dropboxClient = null;
        } catch (DbxException ex) {
                ex.printStackTrace();
        }
    }

}
