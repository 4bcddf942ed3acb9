/*
 * Holds one parsed link's URL, label, file and active and enabled flags; copyFrom overwrites every
 * field with another instance's values.
 */
package app.draw;

import java.io.File;

public class LinkInfo {
	public String url;
	public File file;
	public String label;
	public boolean active = false; //is active ?
	public boolean enabled = false; //is enabled ?
	
	public void copyFrom(LinkInfo info) {
		url = info.url;
		file = info.file;
		label = info.label;
		active = info.active;
		enabled = info.enabled;		
	}
}
