/*
 * Pairs a label and file with an extension that defaults to .de; copy() returns a new instance
 * that shares the same File reference.
 */
package app.files.core;

import java.io.File;

public class FileTypeConfig
{
	public String label;
	public String extension = ".de";
	public File file;

	public FileTypeConfig copy()
	{
		FileTypeConfig conf = new FileTypeConfig();
		conf.file = file;
		conf.extension = extension;
		conf.label = label;
		return conf;
	}
}
