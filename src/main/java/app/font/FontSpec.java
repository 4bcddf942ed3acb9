package app.font;

/**
 * Font family with size and weight; the default is sans, size 0, weight 14.
 */
public class FontSpec {
	public String family;
	public int size;
	public int weight;

	public FontSpec() {
		family = "sans";
		size = 0;
		weight = 14;
	}

	public FontSpec(String family, int size, int weight) {
		this.family = family;
		this.size = size;
		this.weight = weight;
	}

	/**
	 * Copying the family fails with a NullPointerException if it is null.
	 */
	public FontSpec(FontSpec font) {
		family = new String(font.family);
		size = font.size;
		weight = font.weight;
	}

}
