/*
 * Decides which remote entries a listing keeps; BoxProvider.listFiles asks it once per item.
 */
package app.cloud;

public interface CloudFileFilter {
	public boolean accept(CloudFile f);
}
