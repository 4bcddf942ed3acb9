// Stand-in for the PNG library's image row (minified names): wraps PNGJ's ImageLineInt; c is its scanline.
package a.a.a.a;

import ar.com.hjg.pngj.ImageLineInt;

public class e {

	/** how samples are stored */
	public enum a_2 { INT, BYTE }

	final ImageLineInt line;

	/** the samples of the row */
	public final int[] c;

	/**
	 * Type and packed are ignored here; the row always holds one int per sample.
	 */
	public e(d info, a_2 type, boolean packed) {
		this(new ImageLineInt(info.info));
	}

	e(ImageLineInt line) {
		this.line = line;
		c = line.getScanline();
	}
}
