// Stand-in for the PNG library's reader (minified names): hands each call on to PNGJ's PngReader.
package a.a.a.a;

import a.a.a.a.a.b_2;
import ar.com.hjg.pngj.ImageLineInt;
import ar.com.hjg.pngj.PngReader;
import ar.com.hjg.pngj.chunks.ChunkLoadBehaviour;

public class m {

	final PngReader reader;

	/** the image header */
	public final d b;

	m(PngReader reader) {
		this.reader = reader;
		b = new d(reader.imgInfo);
	}

	public void a(b_2 behaviour) {
		reader.setChunkLoadBehaviour(ChunkLoadBehaviour.valueOf(behaviour.name()));
	}

	/** unpacked mode: rows of PNGJ 2 are never packed, nothing to set */
	public void a(boolean unpacked) {
	}

	public e a(int row) {
		return new e((ImageLineInt) reader.readRow(row));
	}

	public void b() {
		reader.end();
	}
}
