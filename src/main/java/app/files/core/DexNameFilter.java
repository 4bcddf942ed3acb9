/*
 * Accepts names ending, case-insensitively, in .dex, .de or .dem; it does not check whether the
 * entry is a directory.
 */
package app.files.core;

import java.io.File;
import java.io.FilenameFilter;

final class DexNameFilter implements FilenameFilter
{
	@Override
	public boolean accept(File dir, String name)
	{
		return (name.toLowerCase().endsWith(".dex")|name.toLowerCase().endsWith(".de")|name.toLowerCase().endsWith(".dem"));
	}
}
