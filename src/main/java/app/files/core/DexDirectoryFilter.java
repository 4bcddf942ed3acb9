/*
 * Accepts directories, and files whose lower-cased name ends in .dex, .de or .dem, so a tree
 * search can descend into folders.
 */
package app.files.core;

import java.io.File;
import java.io.FileFilter;

final class DexDirectoryFilter implements FileFilter
{
	@Override
	public boolean accept(File pathname)
	{
		boolean b = (pathname.getName().toLowerCase().endsWith(".dex")|pathname.getName().toLowerCase().endsWith(".de")|pathname.getName().toLowerCase().endsWith(".dem"));
		return pathname.isDirectory() | b;
	}
}
