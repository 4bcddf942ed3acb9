// Stand-in for the PNG library that TileStitcher calls under minified names: opens readers and writers of
// the real PNGJ (ar.com.hjg:pngj 2.1.0), to which every call is handed on.
package a.a.a.a;

import java.io.File;

public class a_2 {

	/** Opens a PNG file for reading. */
	public static m a(File file) {
		return new m(new ar.com.hjg.pngj.PngReader(file));
	}

	/** Opens a PNG file for writing with the given header, replacing an existing file when allowed. */
	public static n a(File file, d info, boolean allowOverwrite) {
		return new n(new ar.com.hjg.pngj.PngWriter(file, info.info, allowOverwrite));
	}
}
