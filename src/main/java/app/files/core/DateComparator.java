/*
 * Orders FileItems newest first by comparing their files' last-modified times; equal times compare
 * as 0.
 */
package app.files.core;

import java.util.Comparator;

final class DateComparator implements Comparator<FileItem>
{
	@Override
	public int compare(FileItem lhs, FileItem rhs)
	{
		if (lhs.file.lastModified() > rhs.file.lastModified())
			return -1;
		else if (lhs.file.lastModified() < rhs.file.lastModified())
			return 1;
		else
			return 0;
	}
}
