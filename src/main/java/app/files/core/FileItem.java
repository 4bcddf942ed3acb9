/*
 * Holds display data for one file in a list: texts for name, title, label, size and modification
 * time, plus the File itself. The File-based constructor fills these from the file system. The
 * other constructor takes ready-made texts and leaves modified, key and thumbnailPath null.
 */
package app.files.core;

import java.io.File;
import java.util.Date;

public class FileItem
{
	public File file;
	public int kind;
	public String modifiedText;
	public String name;
	public String title;
	public String label;
	public String sizeText;
	public String key;
	public String thumbnailPath;
	public Date modified;

	public FileItem(int kind, String modifiedText, String name, String title, String label, String sizeText, File file)
	{
		this.kind = kind;
		this.modifiedText = modifiedText;
		this.name = name;
		this.title = title;
		this.label = label;
		this.sizeText = sizeText;
		this.file = file;
	}

	public FileItem(File f)
	{
		Date date = new Date(f.lastModified());
		kind = 0;
		modifiedText = date.toString();
		name = f.getName();
		title = f.getName();
		label = f.getName();
		// Directories get no size text and no thumbnail path, so both stay null; the thumbnail
		// path matches the one FileUtils.thumbnailFile builds.
		if(f.isFile())
		{
			sizeText = FileUtils.formatSize(f.length());
			thumbnailPath = f.getAbsolutePath() + "_thumb.png";
		}
		this.file = f;
		modified = date;
	}
}
