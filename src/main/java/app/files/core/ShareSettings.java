/*
 * Mutable options for sharing an exported file: the target (e-mail by default), title, attachment,
 * body, cloud format, footer and page layout values. reset clears only the message fields and the
 * footer, and leaves target, format, layout, scale, compression and extension as they were.
 */
package app.files.core;

import app.cloud.CloudProvider;

import java.io.File;

public class ShareSettings
{
	public enum ShareTarget { EMAIL, CLOUD, DROPBOX, BOX, GDRIVE, NONE }

	public ShareTarget target = ShareTarget.EMAIL;
	public String title;
	public File attachment;
	public String body;
	public CloudProvider format;
	public boolean showFooter = false;
	public String footer = "powered by PelleVex";
	public int pageWidth = 0;
	public int pageHeight = 0;
	public int padding = 0;
	public int columns = 0;
	public float scale = 1.0f;
	public boolean compressed = false;
	public String extension = ".de";

	public void reset()
	{
		title = null;
		attachment = null;
		body = null;
		showFooter = false;
		footer = "powered by PelleVex";
	}

}
