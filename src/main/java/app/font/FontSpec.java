package app.font;

/**
 * Font family with style and size; the default is sans, style 0, size 14.
 */
public class FontSpec {
	public String family;
	public int style;
	public int size;

	public FontSpec() {
		family = "sans";
		style = 0;
		size = 14;
	}

	public FontSpec(String family, int style, int size) {
		this.family = family;
		this.style = style;
		this.size = size;
	}

	/**
	 * Copying the family fails with a NullPointerException if it is null.
	 */
	public FontSpec(FontSpec font) {
		family = new String(font.family);
		style = font.style;
		size = font.size;
	}

}
