/*
 * Receives a listing; BoxProvider passes the collected files even alongside an error.
 */
package app.cloud;

import java.util.List;

public interface ListCallback {
	public void onListed(Error error, List<CloudFile> files);
}
