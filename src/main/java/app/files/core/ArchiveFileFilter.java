/*
 * Accepts directories, and files whose lower-cased name ends in .dex, .xml, .de, .dem or
 * _thumb.png. FileUtils uses it to choose what it copies or zips.
 */
package app.files.core;

import java.io.File;
import java.io.FileFilter;

final class ArchiveFileFilter implements FileFilter
{
	@Override
	public boolean accept(File pathname)
	{
		boolean b = (pathname.getName().toLowerCase().endsWith(".dex") 
			| pathname.getName().toLowerCase().endsWith(".xml") 
			| pathname.getName().toLowerCase().endsWith(".de") 
			| pathname.getName().toLowerCase().endsWith(".dem") 
			| pathname.getName().toLowerCase().endsWith("_thumb.png"));
		return pathname.isDirectory() | b;
	}
}
