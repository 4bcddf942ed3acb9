/*
 * Orders FileItems alphabetically by lower-cased name with String.compareTo, so "apple" sorts
 * before "Banana".
 */
package app.files.core;

import java.util.Comparator;

final class NameComparator implements Comparator<FileItem>
{
	@Override
	public int compare(FileItem lhs, FileItem rhs)
	{
		if (lhs.name.toLowerCase().compareTo(rhs.name.toLowerCase()) < 0)
			return -1;
		else if (lhs.name.toLowerCase().compareTo(rhs.name.toLowerCase()) > 0)
			return 1;
		else
			return 0;
	}
}
