// Stand-in for the PNG library's image header (minified names): wraps PNGJ's ImageInfo.
package a.a.a.a;

import ar.com.hjg.pngj.ImageInfo;

public class d {

	final ImageInfo info;

	/** columns, rows, bit depth, alpha, greyscale, indexed */
	public final int a, b, c;
	public final boolean e, f, g;

	public d(int cols, int rows, int bitDepth, boolean alpha, boolean greyscale, boolean indexed) {
		this(new ImageInfo(cols, rows, bitDepth, alpha, greyscale, indexed));
	}

	d(ImageInfo info) {
		this.info = info;
		a = info.cols;
		b = info.rows;
		c = info.bitDepth;
		e = info.alpha;
		f = info.greyscale;
		g = info.indexed;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof d && info.equals(((d) o).info);
	}

	@Override
	public int hashCode() {
		return info.hashCode();
	}

	@Override
	public String toString() {
		return info.toString();
	}
}
